/*
 * Holds typed references to the 35 required child views of a settings screen whose root is a
 * LinearLayout. bind looks each child up by resource id, in the same id-sorted order the
 * constructor takes them. It throws a NullPointerException carrying the resource name of the first
 * id it cannot find. When every child is found, it casts the root and hands everything to the
 * constructor, which only stores it. The fields are final, so a newly inflated layout needs a new
 * bind call rather than an update.
 */
package com;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import ru.belrolia.radioSp21.textview.RegularSputnikTextView;
import ru.belrolia.radioSp21.textview.RegularTextView;
import ru.belrolia.reader.R;
import ru.belrolia.reader5.ui.view.ReaderImageView;

public final class SettingsBinding {
  /**
   * The view passed to bind, cast to LinearLayout; if the inflated root is another ViewGroup, bind
   * throws ClassCastException.
   */
  public final LinearLayout rootView;

  /**
   * Like every child field, it is found by the id of the same name, and bind fails if that id is
   * absent.
   */
  public final RelativeLayout aboutContainer;

  /**
   * ReaderImageView is a project view class; a view with this id of any other class makes bind's
   * cast throw ClassCastException.
   */
  public final ReaderImageView aboutIcon;

  public final ReaderImageView cookieIcon;

  /**
   * editionChange and editionChangeButton have separate ids and types, and each is required on its
   * own.
   */
  public final RelativeLayout editionChange;

  public final RegularSputnikTextView editionChangeButton;

  /**
   * The only AppCompatImageView child; a plain ImageView with this id fails the cast.
   */
  public final AppCompatImageView editionChangeFlagView;

  /**
   * The only RegularTextView child, distinct from the RegularSputnikTextView buttons.
   */
  public final RegularTextView editionChangeLanguage;

  public final ReaderImageView feedbackIcon;

  public final RelativeLayout fontChange;

  public final RegularSputnikTextView fontChangeButton;

  public final ReaderImageView fontIcon;

  public final RegularSputnikTextView notificationNewsButton;

  public final RelativeLayout notificationsContainer;

  public final ReaderImageView politicIcon;

  /**
   * Has no matching container or button field; it is looked up and stored like the rest.
   */
  public final ReaderImageView profileIcon;

  public final RelativeLayout rulesContainer;

  public final RegularSputnikTextView settingsAboutMenuButton;

  public final RegularSputnikTextView settingsAgreementMenuButton;

  public final RegularSputnikTextView settingsCookieButton;

  public final RelativeLayout settingsCookieContainer;

  public final RegularSputnikTextView settingsFeedbackButton;

  public final RelativeLayout settingsFeedbackContainer;

  public final RegularSputnikTextView settingsFeedbackNativeButton;

  public final RelativeLayout settingsFeedbackNativeContainer;

  public final RelativeLayout settingsPoliticContainer;

  public final RegularSputnikTextView settingsPrivacyButton;

  public final RegularSputnikTextView settingsRulesMenuButton;

  public final RegularSputnikTextView settingsSupportMenuButton;

  public final RelativeLayout supportContainer;

  public final ReaderImageView supportIcon;

  /**
   * The three SwitchCompat fields are neighbouring constructor parameters of one type, so swapping
   * their arguments still compiles but wires the wrong switch.
   */
  public final SwitchCompat switchDarkTheme;

  public final SwitchCompat switchLoadingImage;

  public final SwitchCompat switchNotificationNewsMain;

  public final RelativeLayout termsContainer;

  public final ReaderImageView termsIcon;

  /**
   * Stores each argument as given, with no null or type checks. Parameters are positional and many
   * share a type, so adding a view needs a field, a parameter and a lookup in matching positions.
   * bind is the path that guarantees no field is null.
   */
  public SettingsBinding(LinearLayout rootView, RelativeLayout aboutContainer,
      ReaderImageView aboutIcon, ReaderImageView cookieIcon,
      RelativeLayout editionChange, RegularSputnikTextView editionChangeButton,
      AppCompatImageView editionChangeFlagView, RegularTextView editionChangeLanguage,
      ReaderImageView feedbackIcon, RelativeLayout fontChange,
      RegularSputnikTextView fontChangeButton, ReaderImageView fontIcon,
      RegularSputnikTextView notificationNewsButton,
      RelativeLayout notificationsContainer, ReaderImageView politicIcon,
      ReaderImageView profileIcon, RelativeLayout rulesContainer,
      RegularSputnikTextView settingsAboutMenuButton,
      RegularSputnikTextView settingsAgreementMenuButton,
      RegularSputnikTextView settingsCookieButton,
      RelativeLayout settingsCookieContainer,
      RegularSputnikTextView settingsFeedbackButton,
      RelativeLayout settingsFeedbackContainer,
      RegularSputnikTextView settingsFeedbackNativeButton,
      RelativeLayout settingsFeedbackNativeContainer,
      RelativeLayout settingsPoliticContainer,
      RegularSputnikTextView settingsPrivacyButton,
      RegularSputnikTextView settingsRulesMenuButton,
      RegularSputnikTextView settingsSupportMenuButton,
      RelativeLayout supportContainer, ReaderImageView supportIcon,
      SwitchCompat switchDarkTheme, SwitchCompat switchLoadingImage,
      SwitchCompat switchNotificationNewsMain, RelativeLayout termsContainer,
      ReaderImageView termsIcon) {
    this.rootView = rootView;
    this.aboutContainer = aboutContainer;
    this.aboutIcon = aboutIcon;
    this.cookieIcon = cookieIcon;
    this.editionChange = editionChange;
    this.editionChangeButton = editionChangeButton;
    this.editionChangeFlagView = editionChangeFlagView;
    this.editionChangeLanguage = editionChangeLanguage;
    this.feedbackIcon = feedbackIcon;
    this.fontChange = fontChange;
    this.fontChangeButton = fontChangeButton;
    this.fontIcon = fontIcon;
    this.notificationNewsButton = notificationNewsButton;
    this.notificationsContainer = notificationsContainer;
    this.politicIcon = politicIcon;
    this.profileIcon = profileIcon;
    this.rulesContainer = rulesContainer;
    this.settingsAboutMenuButton = settingsAboutMenuButton;
    this.settingsAgreementMenuButton = settingsAgreementMenuButton;
    this.settingsCookieButton = settingsCookieButton;
    this.settingsCookieContainer = settingsCookieContainer;
    this.settingsFeedbackButton = settingsFeedbackButton;
    this.settingsFeedbackContainer = settingsFeedbackContainer;
    this.settingsFeedbackNativeButton = settingsFeedbackNativeButton;
    this.settingsFeedbackNativeContainer = settingsFeedbackNativeContainer;
    this.settingsPoliticContainer = settingsPoliticContainer;
    this.settingsPrivacyButton = settingsPrivacyButton;
    this.settingsRulesMenuButton = settingsRulesMenuButton;
    this.settingsSupportMenuButton = settingsSupportMenuButton;
    this.supportContainer = supportContainer;
    this.supportIcon = supportIcon;
    this.switchDarkTheme = switchDarkTheme;
    this.switchLoadingImage = switchLoadingImage;
    this.switchNotificationNewsMain = switchNotificationNewsMain;
    this.termsContainer = termsContainer;
    this.termsIcon = termsIcon;
  }

  /**
   * Never returns null: it either returns a binding with every field set or throws. rootView must
   * be the root of the inflated settings layout, because ViewBindings.findChildViewById searches
   * the views inside it for each id.
   */
  public static SettingsBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the code after it.
    // Locals declared inside are out of scope there, so only id survives.
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that failed.
      id = R.id.aboutContainer;
      RelativeLayout aboutContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        // For example, if aboutContainer and termsIcon are both missing, only aboutContainer is
        // named in the error.
        break missingId;
      }

      id = R.id.aboutIcon;
      // Casting null succeeds, so a missing view still reaches the null check and the break.
      ReaderImageView aboutIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.cookieIcon;
      ReaderImageView cookieIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (cookieIcon == null) {
        break missingId;
      }

      id = R.id.editionChange;
      RelativeLayout editionChange = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (editionChange == null) {
        break missingId;
      }

      id = R.id.editionChangeButton;
      RegularSputnikTextView editionChangeButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (editionChangeButton == null) {
        break missingId;
      }

      id = R.id.editionChangeFlagView;
      AppCompatImageView editionChangeFlagView =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (editionChangeFlagView == null) {
        break missingId;
      }

      // Needs the layout to declare RegularTextView or a subclass under this id, or the cast
      // fails.
      id = R.id.editionChangeLanguage;
      RegularTextView editionChangeLanguage = (RegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (editionChangeLanguage == null) {
        break missingId;
      }

      id = R.id.feedbackIcon;
      ReaderImageView feedbackIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.fontChange;
      RelativeLayout fontChange = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fontChange == null) {
        break missingId;
      }

      id = R.id.fontChangeButton;
      RegularSputnikTextView fontChangeButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (fontChangeButton == null) {
        break missingId;
      }

      // Icons are required just like the text views, so a layout that drops only an icon still
      // fails bind.
      id = R.id.fontIcon;
      ReaderImageView fontIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (fontIcon == null) {
        break missingId;
      }

      id = R.id.notificationNewsButton;
      RegularSputnikTextView notificationNewsButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationNewsButton == null) {
        break missingId;
      }

      // Lookups follow id order, so notificationNewsButton is checked before
      // notificationsContainer, and both are checked before any id starting with settings.
      id = R.id.notificationsContainer;
      RelativeLayout notificationsContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.politicIcon;
      ReaderImageView politicIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (politicIcon == null) {
        break missingId;
      }

      id = R.id.profileIcon;
      ReaderImageView profileIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.rulesContainer;
      RelativeLayout rulesContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      id = R.id.settingsAboutMenuButton;
      RegularSputnikTextView settingsAboutMenuButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsAboutMenuButton == null) {
        break missingId;
      }

      id = R.id.settingsAgreementMenuButton;
      RegularSputnikTextView settingsAgreementMenuButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsAgreementMenuButton == null) {
        break missingId;
      }

      id = R.id.settingsCookieButton;
      RegularSputnikTextView settingsCookieButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsCookieButton == null) {
        break missingId;
      }

      // Containers are checked separately from their buttons, so settingsCookieButton and
      // settingsCookieContainer must both be present.
      id = R.id.settingsCookieContainer;
      RelativeLayout settingsCookieContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsCookieContainer == null) {
        break missingId;
      }

      id = R.id.settingsFeedbackButton;
      RegularSputnikTextView settingsFeedbackButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsFeedbackButton == null) {
        break missingId;
      }

      id = R.id.settingsFeedbackContainer;
      RelativeLayout settingsFeedbackContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsFeedbackContainer == null) {
        break missingId;
      }

      id = R.id.settingsFeedbackNativeButton;
      // If only the native feedback button and container are absent, the error names
      // settingsFeedbackNativeButton, the first of the two in order.
      RegularSputnikTextView settingsFeedbackNativeButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsFeedbackNativeButton == null) {
        break missingId;
      }

      id = R.id.settingsFeedbackNativeContainer;
      RelativeLayout settingsFeedbackNativeContainer =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsFeedbackNativeContainer == null) {
        break missingId;
      }

      id = R.id.settingsPoliticContainer;
      RelativeLayout settingsPoliticContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsPoliticContainer == null) {
        break missingId;
      }

      id = R.id.settingsPrivacyButton;
      RegularSputnikTextView settingsPrivacyButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyButton == null) {
        break missingId;
      }

      // Each lookup searches the child views again, so bind makes 35 separate searches under
      // rootView.
      id = R.id.settingsRulesMenuButton;
      RegularSputnikTextView settingsRulesMenuButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsRulesMenuButton == null) {
        break missingId;
      }

      id = R.id.settingsSupportMenuButton;
      RegularSputnikTextView settingsSupportMenuButton =
          (RegularSputnikTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsSupportMenuButton == null) {
        break missingId;
      }

      id = R.id.supportContainer;
      RelativeLayout supportContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (supportContainer == null) {
        break missingId;
      }

      id = R.id.supportIcon;
      ReaderImageView supportIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (supportIcon == null) {
        break missingId;
      }

      // A missing switch is reported only if all 30 earlier views were found.
      id = R.id.switchDarkTheme;
      SwitchCompat switchDarkTheme = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchDarkTheme == null) {
        break missingId;
      }

      // switchLoadingImage must be a SwitchCompat; a platform Switch with this id would fail the
      // cast.
      id = R.id.switchLoadingImage;
      SwitchCompat switchLoadingImage = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchLoadingImage == null) {
        break missingId;
      }

      id = R.id.switchNotificationNewsMain;
      SwitchCompat switchNotificationNewsMain = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationNewsMain == null) {
        break missingId;
      }

      // termsContainer and termsIcon come last, so the absence of either is found only after every
      // other view has been located.
      id = R.id.termsContainer;
      RelativeLayout termsContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (termsContainer == null) {
        break missingId;
      }

      // Passing this last check means all 35 children exist, so the constructor call below
      // receives no null.
      id = R.id.termsIcon;
      ReaderImageView termsIcon = (ReaderImageView) ViewBindings.findChildViewById(rootView, id);
      if (termsIcon == null) {
        break missingId;
      }

      // The root cast happens only here, after all children are found, so a wrong root type shows
      // up as ClassCastException rather than the missing-view error. The argument order must match
      // the constructor exactly.
      return new SettingsBinding((LinearLayout) rootView, aboutContainer, aboutIcon, cookieIcon,
          editionChange, editionChangeButton, editionChangeFlagView, editionChangeLanguage,
          feedbackIcon, fontChange, fontChangeButton, fontIcon, notificationNewsButton,
          notificationsContainer, politicIcon, profileIcon, rulesContainer, settingsAboutMenuButton,
          settingsAgreementMenuButton, settingsCookieButton, settingsCookieContainer,
          settingsFeedbackButton, settingsFeedbackContainer, settingsFeedbackNativeButton,
          settingsFeedbackNativeContainer, settingsPoliticContainer, settingsPrivacyButton,
          settingsRulesMenuButton, settingsSupportMenuButton, supportContainer, supportIcon,
          switchDarkTheme, switchLoadingImage, switchNotificationNewsMain, termsContainer,
          termsIcon);
    }
    // getResourceName gives the package-qualified name, which ends in id/aboutContainer when that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException marks a layout that lacks a required view; the message is the only
    // clue to which view it was.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
