/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the base of reader3's
 * screens (a fragment activity, as they use the support fragment manager).
 */
package rianvova;

import androidx.fragment.app.FragmentActivity;

public class VovaActivity extends FragmentActivity {
}
