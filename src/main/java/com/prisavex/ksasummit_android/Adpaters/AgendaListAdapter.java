/*
 * Binds a list of Agenda items to list_agenda_item rows, filling each row's time and title from
 * the item at that position; a row is inflated only when the list passes none back for reuse.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Models.Agenda;
import com.prisavex.ksasummit_android.R;

import java.util.List;

/**
 * One row per agenda item: its time and its title.
 */
public class AgendaListAdapter extends ArrayAdapter<Agenda> {

    public AgendaListAdapter(Context context, List<Agenda> agendaList) {
        super(context, R.layout.list_agenda_item, agendaList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the row takes the list's layout
        // parameters without being added to it; the list adds it itself.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_agenda_item, parent, false);

        // Both texts are set on every call, whether the row is new or recycled, so no text from an
        // earlier item remains.
        Agenda agenda = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(agenda.getTime());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(agenda.getTitle());
        return convertView;
    }
}
