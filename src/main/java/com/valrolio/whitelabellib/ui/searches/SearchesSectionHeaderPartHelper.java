/*
 * Holds the icon and title views of a section header row and sets them from resource ids.
 * getHelper keeps one helper per view under the R.id.section_header tag, so a recycled header row
 * looks up its child views only once.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class SearchesSectionHeaderPartHelper
{
    //region Private fields
    private final ImageView _iconView;
    private final TextView _titleView;
    //endregion

    //region Initialization
    public static SearchesSectionHeaderPartHelper getHelper(View view)
    {
        // A null tag means this view has no helper yet, so one is created and stored.
        SearchesSectionHeaderPartHelper helper = (SearchesSectionHeaderPartHelper)view.getTag(R.id.section_header);
        if (helper == null)
        {
            helper = new SearchesSectionHeaderPartHelper(view);
            view.setTag(R.id.section_header, helper);
        }
        return helper;
    }

    public SearchesSectionHeaderPartHelper(View view)
    {
        _iconView = (ImageView)view.findViewById(R.id.section_header_icon);
        _titleView = (TextView)view.findViewById(R.id.section_header_title);
    }
    //endregion

    //region Public methods
    public void update(int iconId, int titleId)
    {
        // An icon id of 0 clears the image. The title id is resolved as a string resource by
        // setText(int).
        _iconView.setImageResource(iconId);
        _titleView.setText(titleId);
    }
    //endregion
}
