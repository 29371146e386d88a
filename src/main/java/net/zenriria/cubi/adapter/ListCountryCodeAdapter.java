/*
 * Lists Country entries in a RecyclerView, showing each country's English name and dial code. The
 * row whose ISO alpha-2 code matches the stored country name is selected and bolded. The rows are
 * inflated from the layout that setLayoutId returns, and binding is done in the ViewHolder. A
 * click passes the country at that position, and the position itself, to the Callback. update
 * replaces the list and redraws every row. setSelectedItem only stores the selection, so it shows
 * on the next bind.
 */
package net.zenriria.cubi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.data.networking.user.model.countrycode.Country;
import net.zenriria.cubi.utils.cache.TypefaceHelper;

public class ListCountryCodeAdapter extends BaseRecyclerViewAdapter {

    private List<Country> list;
    private Callback callback;
    private int scrollPosition = -1;
    private String countryName;


    public ListCountryCodeAdapter(Context context, List<Country> list, Callback callback) {
        super(context);
        this.list = list;
        this.callback = callback;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateLayout(parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows before update supplies
        // one.
        return list == null ? 0 : list.size();
    }

    public void update(List<Country> list) {
        this.list = list;
        // The whole data set is marked changed, so every visible row is bound again against the
        // new list.
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setSelectedItem(String countryName, int scrollPosition){
        this.countryName = countryName;
        this.scrollPosition = scrollPosition;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_country_code_row;
    }

    public interface Callback {
        void onItemClick(Country country, int position);
    }

    class ViewHolder extends BaseViewHolder {
        TextView txtCountryName = (TextView) bind(R.id.txtCountryName);
        TextView txtCountryCode = (TextView) bind(R.id.txtCountryCode);
        RelativeLayout layoutCountryCode = (RelativeLayout) bind(R.id.layoutCountryCode);

        ViewHolder(View itemView) {
            super(itemView);
            // The listener reads the outer list field when it fires, so after update a click
            // resolves against the new list.
            this.setItemClickListener((view, position, isLongClick) -> callback.onItemClick(list.get(position), position));
        }

        @Override
        protected void clear() {
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            Log.e("onBind", "Position at " + position);

            Country vo = list.get(position);

            // The match ignores case, so with countryName "us" a row with code "US" is selected; a
            // null countryName selects no row.
            if (vo.getIsoAlpha2().equalsIgnoreCase(countryName)) {
                Log.e("onBind", "Equal Position at " + position);
                // Both branches set the state because holders are recycled, and a reused row would
                // otherwise keep an earlier highlight.
                setSelected(true);
            } else {
                setSelected(false);
            }

            // The dial value gets a plus sign in front, so a dial of 44 shows "+44".
            txtCountryCode.setText("+" + vo.getDial());
            txtCountryName.setText(vo.getDefaultEnName());
        }

        private void setSelected(boolean isSelected) {
            txtCountryName.setSelected(isSelected);
            txtCountryCode.setSelected(isSelected);
            layoutCountryCode.setSelected(isSelected);

            TypefaceHelper.it().applyText(isSelected ? Typeface.BOLD : Typeface.NORMAL,
                    txtCountryName, txtCountryCode);
        }
    }
}
