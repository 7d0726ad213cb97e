/*
 * Maps the SeekBar's 0..47 progress onto the 1..48 half-hour interval stored by ReferenceControl.
 * The label shows minutes and follows every move. The value is saved and the alarm rescheduled
 * only when the drag ends.
 */
package com.jalnotia.learningspanish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Util;

import eaglecs.lib.controler.ReferenceControl;

/**
 * Sets how often a favourite phrase is reminded, in half hours (1 to 48), and reschedules that
 * reminder.
 */
public class SettingFragment extends Fragment {
    /**
     * 48 half hours is 1440 minutes, the longest interval the bar allows.
     */
    private static final int MAX_HAFT_HOURS = 48;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(getString(R.string.menu_setting));
        TextView tvInterval = fragment.findViewById(R.id.tv_interval);
        SeekBar seekBar = fragment.findViewById(R.id.seekbar_interval);
        int haftHours = ReferenceControl.getIntervalHaftHourReminder(getActivity());
        // Progress is one less than the stored value, so progress 0 means one half hour and the
        // interval can never be 0.
        seekBar.setMax(MAX_HAFT_HOURS - 1);
        seekBar.setProgress(haftHours - 1);
        // For example, a stored 4 shows 120 minutes.
        tvInterval.setText(getString(R.string.setting_interval, haftHours * 30));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label changes while dragging; nothing is saved yet.
                tvInterval.setText(getString(R.string.setting_interval, (progress + 1) * 30));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The interval is saved before Util.setAlarmLearnWordFav runs, so the alarm is set
                // after the stored value has changed.
                ReferenceControl.setIntervalHaftHourReminder(getActivity(), bar.getProgress() + 1);
                Util.setAlarmLearnWordFav(getActivity());
            }
        });
        return fragment;
    }
}
