/*
 * List adapter that shows one row per shortcut in data, with an icon, a text and a checkbox. A row
 * is checked when any entry in selected has the same id; ids are compared, not object identity.
 * Each toggle changes the shared selected list in place and writes the whole list back through
 * FileCacheUtil.putShortcuts, so the cache always follows the latest tap.
 */
package com.lorrirex.carit.module.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.Shortcut;
import com.lorrirex.carit.utils.FileCacheUtil;

import java.util.List;

public class FavoriteItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private List<Shortcut> data, selected;
    private LayoutInflater inflater;

    public FavoriteItemAdapter(Context context, List<Shortcut> data, List<Shortcut> selected) {
        this.data = data;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row starts
        // unchecked and with no listener.
        convertView = inflater.inflate(R.layout.item_favorite, null);
        Shortcut shortcut = data.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv1);
        setIcon(iv1, shortcut);

        // The position stored in the tag is how onCheckedChanged finds the shortcut again in data.
        checkbox.setTag(position);
        if (isSelected(shortcut)) {
            checkbox.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so showing an already-selected
        // row does not add it a second time or write to the cache.
        checkbox.setOnCheckedChangeListener(this);
        text.setText(shortcut.getText());

        return convertView;
    }

    private boolean isSelected(Shortcut target) {
        boolean selected = false;
        for (Shortcut shortcut : this.selected) {
            if (target.getId().equals(shortcut.getId())) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Finds the first entry with a matching id and removes it by index; if no id matches, the list
     * is left unchanged.
     */
    private void remove(Shortcut target) {
        int pos = -1;
        for (Shortcut shortcut : selected) {
            if (target.getId().equals(shortcut.getId())) {
                pos = selected.indexOf(shortcut);
                break;
            }
        }
        if (pos != -1) {
            selected.remove(pos);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // New picks go in just before the current last entry, so the last entry stays last; for
        // example, with 4 selected, the new one goes to index 3.
        int lastPos = selected.size() - 1;
        int position = (int) buttonView.getTag();
        Shortcut shortcut = data.get(position);
        if (isChecked) {
            selected.add(lastPos, shortcut);
        } else {
            remove(shortcut);
        }
        FileCacheUtil.putShortcuts(selected);
    }

    /**
     * Protected so a subclass can supply a different icon; by default it uses the shortcut's own
     * resource id.
     */
    protected void setIcon(ImageView iv, Shortcut shortcut) {
        iv.setImageResource(shortcut.getResourceId());
    }

}
