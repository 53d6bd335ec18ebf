/*
 * A wrapping layout that shows keywords as chips, each with a label and a delete button. An
 * insertion-ordered set is kept in step with the chips, so a keyword appears at most once and
 * getKeywords returns them in the order they were added. Tapping a chip's delete button removes
 * both its string and its view.
 */
package com.renbefen.android.ui.settings;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renbefen.android.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.LinkedHashSet;

public class KeywordCloudView extends FlexboxLayout implements View.OnClickListener
{
    LinkedHashSet<String> keywords = new LinkedHashSet<>();

    public KeywordCloudView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Removed chips leave at once rather than fading out, while other transition types stay
        // on.
        getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
    }

    public void setKeywords(String[] keywords)
    {
        this.keywords.clear();
        // Clearing the set and the views together keeps them matched before refilling; duplicate
        // entries in the array are then skipped by addKeyword.
        removeAllViews();

        for (String item: keywords)
        {
            addKeyword(item);
        }
    }

    public void addKeyword(String keyword)
    {
        if (keywords.contains(keyword))
            return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_keyword, this, false);
        ((TextView)view.findViewById(R.id.tv_label)).setText(keyword);
        // One listener, this view, serves every chip's delete button.
        view.findViewById(R.id.iv_delete_button).setOnClickListener(this);
        addView(view);

        keywords.add(keyword);
    }

    public String[] getKeywords()
    {
        return keywords.toArray(new String[keywords.size()]);
    }

    @Override
    public void onClick(View v)
    {
        // the delete button's parent is the whole keyword item
        View parent = (View) v.getParent();
        TextView textView = parent.findViewById(R.id.tv_label);

        // Removal depends on the label text equalling the stored string.
        keywords.remove(textView.getText().toString());
        removeView(parent);
    }
}
