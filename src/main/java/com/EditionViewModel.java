package com;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionModel;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionRegionItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionTopDecorItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.IEditionItem;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader5.data.language.Edition;
import ru.belrolia.reader5.data.language.EditionWrapper;

/**
 * The edition list of the edition screen: the top decoration, then each group of the app's
 * editions under a title with the group's region. A group ends at the edition marked as its end.
 */
public final class EditionViewModel extends ViewModel {
    private final MutableLiveData<EditionModel> editionModel = new MutableLiveData<>();

    public MutableLiveData<EditionModel> getEditionModel() {
        return editionModel;
    }

    public void loadEditions() {
        List<IEditionItem> items = new ArrayList<>();
        items.add(new EditionTopDecorItem(System.currentTimeMillis()));
        boolean groupStart = true;
        for (EditionWrapper wrapper : Edition.Companion.getEditions()) {
            Edition edition = wrapper.getEdition();
            if (groupStart) {
                // "Belarus (Russian)" names the region Belarus
                String name = ReaderApp.getInstance().getString(edition.getNameId());
                int bracket = name.indexOf(" (");
                String id = edition.getEditionId();
                items.add(new EditionRegionItem(id.substring(0, Math.max(0, id.indexOf('-'))),
                        bracket > 0 ? name.substring(0, bracket) : name, edition.getEditionValue()));
            }
            items.add(new EditionItem(wrapper));
            groupStart = wrapper.isEndOfGroup();
        }
        EditionModel model = new EditionModel();
        model.setEditionItems(items);
        editionModel.setValue(model);
    }
}
