/*
 * Toggles a contact in or out of a multi-call selection when a list row is tapped, then refreshes
 * the adapter and the head-count text on the owning activity. Row 0 is skipped, so row n maps to
 * displayContacts index n-1. Taps on contacts already in the call, or whose first-letter field is
 * "icall" or "phone", are ignored. Checked contacts, the static newNumberList and selectedContacts
 * together are capped at 30.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

class MutilCallItemClickListener implements AdapterView.OnItemClickListener {

    final MutilCallAddActivity activity;

    MutilCallItemClickListener(MutilCallAddActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a contact row, so every other position is shifted down by one to index
        // displayContacts.
        if (position != 0) {
            if (activity.inCall(activity.displayContacts.get(position - 1))) {
                return;
            }
            ContactBean contact = activity.displayContacts.get(position - 1);
            if ((contact.getFirstLetter() != null && contact.getFirstLetter().equals("icall")) || (contact.getFirstLetter() != null && contact.getFirstLetter().equals("phone"))) {
                return;
            }

            if (activity.checkedContacts.size() != 0) {// 如果当前已经选中了其他的联系人
                boolean flag = false;// 是否该联系人已存在
                int i = 0;
                // Contacts are matched by phone number; a matching entry is removed, and the flag
                // records that this tap was a deselection rather than an addition.
                for (i = 0; i < activity.checkedContacts.size(); i++) {

                    if (activity.checkedContacts.get(i).getPhoneNumber().equals(activity.displayContacts.get(position - 1).getPhoneNumber())) {
                        System.out.println("11111111111111111");
                        activity.checkedContacts.remove(i);
                        flag = true;
                    } else {
                        System.out.println("22222222222222222");
                    }

                }
                if (!flag) {
                    // The cap is tested with ==, e.g. 20 checked + 5 new numbers + 5 selected = 30
                    // blocks the add and shows the limit toast.
                    if (activity.checkedContacts.size() + MutilCallAddActivity.newNumberList.size() + activity.selectedContacts.size() == 30) {
                        Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.checkedContacts.add(activity.displayContacts.get(position - 1));// 添加当前选中的联系人
                }
            } else if (MutilCallAddActivity.newNumberList.size() + activity.selectedContacts.size() == 30) {
                Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
                return;
            } else {
                activity.checkedContacts.add(activity.displayContacts.get(position - 1));// 添加当前选中的联系人
            }
            System.out.println(activity.checkedContacts);
            activity.contactAdapter.notifyDataSetChanged();
            // The displayed count sums all three collections, e.g. 3 checked + 1 new number + 2
            // selected shows "6".
            activity.peopleNumberText.setText("" + (activity.checkedContacts.size() + MutilCallAddActivity.newNumberList.size() + activity.selectedContacts.size()) + "");

        }
    }
}
