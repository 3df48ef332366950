/*
 * Plugs Schedule events into the shared image grid by reading each event's image URL and title.
 * The event's other fields are left for ScheduleDetailsFragment.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;

import com.prisavex.ksasummit_android.Models.Schedule;

import java.util.List;

public class ScheduleGridAdapter extends ImageGridAdapter<Schedule> {

    public ScheduleGridAdapter(Context context, List<Schedule> scheduleList, int itemHeight) {
        super(context, scheduleList, itemHeight);
    }

    @Override
    protected String getImage(Schedule schedule) {
        return schedule.getImage();
    }

    @Override
    protected String getTitle(Schedule schedule) {
        return schedule.getTitle();
    }
}
