/*
 * Supplies the rows of the live viewer's bottom options dialog. The constructor appends three
 * fixed LiveDialogModel rows to the list it receives and keeps that same list, so getCount and
 * ArrayAdapter's getItem both read it. getView binds each row in turn: font and height come from
 * isBold, the last row gets a bottom margin, text color comes from isRed, and a close button
 * appears only for isTitle rows.
 */
package net.zenriria.cubi.views.activities.liveviewing.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.videorecording.adapter.LiveDialogModel;

public class MoreLiveViewingOptionAdapter extends ArrayAdapter<LiveDialogModel> {
    private Context mContext;
    private List<LiveDialogModel> mData;
    private Typeface fontNormal;
    private Typeface fontBold;

    public MoreLiveViewingOptionAdapter(Context context, int resource, List<LiveDialogModel> objects) {
        super(context, resource, objects);
        mContext = context;
        mData = objects;

        fontBold = ResourcesCompat.getFont(context, R.font.notosans_bold);
        fontNormal = ResourcesCompat.getFont(mContext, R.font.notosans_regular);

        // Appends to the caller's list rather than a copy, so the list passed in grows by three;
        // any rows already in it come first, and the last appended row becomes the final row.
        objects.add(new LiveDialogModel("Options", true, false, true, 17));
        objects.add(new LiveDialogModel("Copy a link", false, false, false, 17));
        objects.add(new LiveDialogModel("Report", false, true, false, 17));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is supplied; a reused view keeps its earlier font,
        // color, layout params and close-button state, so every branch below sets each of them
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_live_bottom_dialog_item, null);
        }

        LiveDialogModel item = getItem(position);
        if (item != null) {
            // Row height in pixels: the 70dp dimension for bold rows and the 50dp one otherwise.
            int paramsHeight;
            Log.e("Error", "position = " + position);

            TextView tv = convertView.findViewById(R.id.tv_text_show);
            tv.setText(item.getText());
            if (item.isBold()) {
                tv.setTypeface(fontBold);
                paramsHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.size_70dp);
            } else {
                tv.setTypeface(fontNormal);
                paramsHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.size_50dp);
            }



            RelativeLayout relativeLayout = convertView.findViewById(R.id.itemLayout);
            // Only the final row, index getCount() - 1 (2 when the list started empty), gets the
            // 20dp bottom margin.
            if (position == getCount() - 1) {
                Log.e("Error", "getCount = " + getCount());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramsHeight);
                relativeLayout.setLayoutParams(params);

                // Reads back the params object just set and edits its margin in place;
                // requestLayout is needed because changing params in place does not by itself
                // trigger a layout pass.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams.bottomMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.size_20dp);
                relativeLayout.requestLayout();
            } else {
                // Fresh params with no margin, so a recycled view that was once the last row loses
                // its bottom margin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramsHeight);
                relativeLayout.setLayoutParams(params);
            }

            if (item.isRed()) {
                tv.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            // Sets visibility in both branches so a recycled title row does not leave the close
            // button showing on a plain row.
            if (item.isTitle()) {
                convertView.findViewById(R.id.ibt_close).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.ibt_close).setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
