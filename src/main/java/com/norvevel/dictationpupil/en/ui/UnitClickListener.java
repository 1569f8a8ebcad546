/*
 * Reports a tap on a unit row by sending the unit's id, as the message what code, to the book
 * activity's handler.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;

import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;

class UnitClickListener implements View.OnClickListener {
    final UnitListAdapter adapter;
    final int position;

    UnitClickListener(UnitListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.handler.sendEmptyMessage(((DictBookUnits) adapter.units.get(position)).unitid);
    }
}
