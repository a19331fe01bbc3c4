/*
 * Shows editions in a RecyclerView with one view type per item kind: 3 for the top decoration, 2
 * for a region title, 1 for an edition, and a blank spacer for anything else. setEditionItems
 * replaces the list, then copies the editions recommended for the device's country, or failing
 * that its language, in after index 0, so each one found appears twice. recommendationCellsCount
 * records how many were copied and drives the recommended styling in onBindViewHolder. Tapping an
 * edition moves the single selection, tracked by selectedEditionId, to it and reports the tapped
 * view to editionClickListener.
 */
package ru.belrolia.reader5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CountryInfo;
import com.EditionItemBinding;
import com.EditionItemHolder;
import com.EditionRegionHolder;
import com.EditionTitleItemBinding;
import com.EditionTopDecorBinding;
import com.EditionTopDecorHolder;
import com.EditionsByCountry;
import com.EditionsByLanguage;
import com.BodySpaceHolder;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionRegionItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionTopDecorItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.IEditionItem;
import ru.belrolia.reader5.data.language.Edition;
import ru.belrolia.sp21.util.CountryCodeGetter;

public final class EditionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final View.OnClickListener editionClickListener;

    private EditionTopDecorHolder topDecorHolder;

    private final ArrayList<IEditionItem> items = new ArrayList<>();

    private String selectedEditionId;

    /**
     * Number of recommended copies at the top of items; it is set only by
     * setupRecommendedEditions.
     */
    private int recommendationCellsCount = 0;

    public EditionsAdapter(Context context, View.OnClickListener editionClickListener) {
        super();
        this.context = context;
        this.editionClickListener = editionClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The hash is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // rather than staying negative; positions past the end fall back to the default id.
        return items.size() <= position
                ? super.getItemId(position)
                : Math.abs((long) items.get(position).hashCode());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IEditionItem item = items.get(position);
        // Positions 0 through recommendationCellsCount get the recommended flag; with three
        // recommended copies, positions 0 to 3 get it, including the item at index 0.
        if (item instanceof EditionTopDecorItem && holder instanceof EditionTopDecorHolder) {
            ((EditionTopDecorHolder) holder).bindTopDecor(((EditionTopDecorItem) item),
                    recommendationCellsCount > 0 && position <= recommendationCellsCount);
        }
        if (item instanceof EditionRegionItem && holder instanceof EditionRegionHolder) {
            ((EditionRegionHolder) holder).bindRegion(((EditionRegionItem) item));
        }
        if (item instanceof EditionItem && holder instanceof EditionItemHolder) {
            ((EditionItemHolder) holder).bindItem(((EditionItem) item),
                    recommendationCellsCount > 0 && position <= recommendationCellsCount);
            // Rebinding restores the highlight on the edition whose id equals selectedEditionId.
            if (selectedEditionId != null && selectedEditionId.equals(
                    ((EditionItem) item).getEditionWrap().getEdition().getEditionId())) {
                ((EditionItem) item).getEditionWrap().setSelected(true);
                ((EditionItemHolder) holder).setSelected(true);
            }
            // The tag carries the edition id on the view that selectEdition passes to
            // editionClickListener.
            holder.itemView.setTag(((EditionItem) item).getEditionWrap().getEdition().getEditionId());
            holder.itemView.setOnClickListener(view -> selectEdition(((EditionItem) item), ((EditionItemHolder) holder)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                EditionTopDecorBinding decorBinding = EditionTopDecorBinding.inflate(LayoutInflater.from(parent.getContext()));
                EditionTopDecorHolder topDecorHolderLocal = new EditionTopDecorHolder(decorBinding);
                // The most recently created decoration holder is kept so getTopDecorHolder can
                // return it.
                topDecorHolder = topDecorHolderLocal;
                return topDecorHolderLocal;
            case 2:
                EditionRegionHolder editionRegionHolder = new EditionRegionHolder(
                        EditionTitleItemBinding.inflate(LayoutInflater.from(parent.getContext())));
                return editionRegionHolder;
            case 1:
                EditionItemHolder editionItemHolder = new EditionItemHolder(
                        EditionItemBinding.inflate(LayoutInflater.from(parent.getContext()))
                );
                return editionItemHolder;
            default:
                return new BodySpaceHolder(new View(parent.getContext()));
        }
    }

    public void setEditionItems(@NonNull List<? extends IEditionItem> editionItems) {
        items.clear();
        items.addAll(editionItems);
        // Recommendations are added after the copy, so each call starts from the caller's list and
        // the top group is rebuilt rather than stacked again.
        setupRecommendedEditions();

        notifyDataSetChanged();
    }

    private void setupRecommendedEditions() {
        List<Edition> editions = null;
        CountryInfo countryInfo = CountryCodeGetter.INSTANCE.getCountryInfo(context);
        if (countryInfo == null) {
            // Returning early leaves recommendationCellsCount at its value from the previous call.
            return;
        }
        if (countryInfo.getCountryCode() != null) {
            editions = EditionsByCountry.instance.getEditionsForCountry(countryInfo.getCountryCode());
        }
        // The language lookup is used only when the country yields no editions.
        if ((editions == null || editions.isEmpty()) && countryInfo.getLanguageCode() != null) {
            editions = EditionsByLanguage.instance.getEditionsForLanguage(countryInfo.getLanguageCode());
        }
        if (editions != null && !editions.isEmpty()) {
            // Move the recommended editions to the top of the list
            recommendationCellsCount = editions.size();
            int listIndex = 0;
            // Inserts start at index 1, so the item at index 0 stays first.
            int pos = 1;
            for (Edition edition : editions) {
                for (IEditionItem item : items) {
                    // Items match on equal ids, or when both ids are null. The same object is
                    // inserted, so it appears twice and its end-of-group flag shows in both
                    // places. The flag is true only when the matched edition is the last one in
                    // the recommended list.
                    if (item instanceof EditionItem && item.getId() != null && item.getId().equals(edition.getEditionId())
                            || item instanceof EditionItem && item.getId() == null && edition.getEditionId() == null) {
                        ((EditionItem)item).setIsEndOfGroup(listIndex == editions.size() - 1);
                        items.add(pos, item);
                        pos++;
                        // The break must follow the add, because iterating items any further after
                        // changing it would throw ConcurrentModificationException.
                        break;
                    }
                }
                listIndex++;
            }
            // Recommended editions missing from items are skipped, so this counts only those
            // inserted: three recommended with one absent gives pos 3 and a count of 2.
            recommendationCellsCount = pos - 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void selectEdition(EditionItem item, EditionItemHolder itemHolder) {
        // Tapping the edition that is already selected does nothing, not even the click callback.
        if (selectedEditionId != null
                && selectedEditionId.equals(item.getEditionWrap().getEdition().getEditionId())) {
            return;
        } else if (selectedEditionId != null) {
            // The previous selection's flag is cleared on the first matching item, and the whole
            // list is rebound so its view loses the highlight.
            for (IEditionItem toItem : items) {
                if ((toItem instanceof EditionItem)
                        && selectedEditionId.equals(((EditionItem) toItem).getEditionWrap().getEdition().getEditionId())) {
                    ((EditionItem) toItem).getEditionWrap().setSelected(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        selectedEditionId = item.getEditionWrap().getEdition().getEditionId();
        item.getEditionWrap().setSelected(true);
        itemHolder.setSelected(true);
        editionClickListener.onClick(itemHolder.itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public final Context getContext() {
        return context;
    }

    public final View.OnClickListener getEditionClickListener() {
        return editionClickListener;
    }

    public final EditionTopDecorHolder getTopDecorHolder() {
        return topDecorHolder;
    }

    public final void setTopDecorHolder(EditionTopDecorHolder editionTopDecorHolder) {
        topDecorHolder = editionTopDecorHolder;
    }

    /**
     * The live list is returned, not a copy.
     */
    public final ArrayList<IEditionItem> getItems() {
        return items;
    }

    public final String getSelectedEditionId() {
        return selectedEditionId;
    }

    public final void setSelectedEditionId(String string) {
        selectedEditionId = string;
    }
}
