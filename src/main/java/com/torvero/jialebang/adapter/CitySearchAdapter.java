/*
 * Lists city search results and colours part of each village name orange to mark the search text.
 * setData must be given the current query before rows are bound. The highlight start is found per
 * row and kept in the startIndex field.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CitySearchBean;

public class CitySearchAdapter extends ListBaseAdapter<CitySearchBean> {

    private String mSearchTv = "";

    int startIndex = 0;

    public CitySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_citysearch;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title;
        title = holder.getView(R.id.tv_result);
        SpannableString ss1 = new SpannableString(getDataList().get(position).getVillage_name());
        Log.e("onBindItemHolder: ", mSearchTv);
        // The query must be non-empty here. Its length plus the start found below must not exceed
        // the name's length, or reading its first character or setting the span fails.
        Character character = mSearchTv.charAt(0);
        int length = mSearchTv.length();
        // highlight starting at the first occurrence of the search text's first character
        startIndex = 0;
        // Only the query's first character is matched, not the whole query; if it never occurs,
        // startIndex stays 0 and the name's first characters are coloured. Example: the name
        // "Green Park" with the query "Park" finds 'P' at index 6, so indexes 6 to 9 turn orange.
        for (int i = 0; i < getDataList().get(position).getVillage_name().length(); i++) {
            if (character.equals(getDataList().get(position).getVillage_name().charAt(i))) {
                startIndex = i;
                break;
            }
        }

        Log.e("onBindItemHolder: ", character + "");
        Log.e("onBindItemHolder: ", startIndex + "");
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#fa921b")), startIndex, startIndex + length, 33);
        title.setText(ss1);
    }

    public void setData(String mSearchTv) {
        this.mSearchTv = mSearchTv;
    }
}
