/*
 * Turns horizontal swipes on the records list into month changes for RechargeRecordsActivity,
 * reaching the activity through the adapter it is given. A left swipe moves one month forward and
 * a right swipe one month back, each only while the label on that side has text. Each move changes
 * monthOffset, shows a loading dialog, and requests that month's pay logs with the activity's
 * handler as the reply target. It then rewrites the three month labels.
 */
package com.lorvario.icall.more.recharge;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;

class RecordsPagerTouchListener implements View.OnTouchListener{
	final RechargeRecordsActivity.RecordAdapter adapter;
	
    RecordsPagerTouchListener(RechargeRecordsActivity.RecordAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("listview");
		// touchStartX and touchEndX live on the activity, so any other listener that writes them
		// shares the same values.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.activity.touchStartX = event.getX(); // 获取触摸位置的X坐标
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.activity.touchEndX = event.getX(); // 获取触摸位置的X坐标
			// A move counts only past 20 pixels. For example, down at 300 and up at 250 gives 50,
			// a left swipe, while a 15-pixel drift does nothing. The two checks can never both
			// pass.
			if (adapter.activity.touchStartX - adapter.activity.touchEndX > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(adapter.activity.nextMonthView.getText().toString()))
				{
					adapter.activity.monthOffset +=1;
					adapter.activity.loadingDialog = new LoadingDialog(adapter.activity);
					adapter.activity.loadingDialog.show();
					// getQueryMonth is read after monthOffset changes, so the request is for the
					// month being moved to.
					ApiRequests.startGetPayLogsByMonth(adapter.activity,
							""+ICallApplication.phoneNumber, "", "",
							adapter.activity.getQueryMonth(), adapter.activity.handler);
					// When the current label shows the month one back, this move reaches the
					// current month. The next label is cleared, which stops further left swipes.
					if (adapter.activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-1)+""+CommonUtils.getMonthAfter(-1)+"")){
						adapter.activity.prevMonthView.setText(CommonUtils.getMonthAfter(-1)+"");
						adapter.activity.currentMonthView.setText(CommonUtils.getCurrentYear()+""+CommonUtils.getCurrentMonth()+"");
						adapter.activity.nextMonthView.setText("");
					}else{
						adapter.activity.prevMonthView.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset-1)+"");
						adapter.activity.currentMonthView.setText(CommonUtils.getYearAfter(adapter.activity.monthOffset)+""+CommonUtils.getMonthAfter(adapter.activity.monthOffset)+"");
						adapter.activity.nextMonthView.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset+1)+"");
					}
					
				}
			} 
			if (adapter.activity.touchEndX - adapter.activity.touchStartX > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(adapter.activity.prevMonthView.getText().toString()))
				{
					adapter.activity.monthOffset -=1;
					adapter.activity.loadingDialog = new LoadingDialog(adapter.activity);
					adapter.activity.loadingDialog.show();
					ApiRequests.startGetPayLogsByMonth(adapter.activity,
							""+ICallApplication.phoneNumber, "", "",
							adapter.activity.getQueryMonth(), adapter.activity.handler);
					// Labels join year and month digits with no separator. Reaching the month 11
					// back clears the previous label and stops right swipes, so paging covers the
					// current month and the 11 before it.
					if (adapter.activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-10)+""+CommonUtils.getMonthAfter(-10)+"")){
						adapter.activity.prevMonthView.setText("");
						adapter.activity.currentMonthView.setText(CommonUtils.getYearAfter(-11)+""+CommonUtils.getMonthAfter(-11)+"");
						adapter.activity.nextMonthView.setText(CommonUtils.getMonthAfter(-10)+"");
					}else{
						adapter.activity.prevMonthView.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset-1)+"");
						adapter.activity.currentMonthView.setText(CommonUtils.getYearAfter(adapter.activity.monthOffset)+""+CommonUtils.getMonthAfter(adapter.activity.monthOffset)+"");
						adapter.activity.nextMonthView.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset+1)+"");
					}
				}
			}
		} else {
			event.getAction();

		}
		// Returning true consumes every event, so the list's own touch handling does not see it.
		return true;
	}

}
