/*
 * Handles swipes on the records screen directly on RechargeRecordsActivity, with the same
 * month-paging rules as RecordsPagerTouchListener. A left swipe past 20 pixels moves to the next
 * month while the next label has text. A right swipe moves to the previous month while the
 * previous label has text.
 */
package com.lorvario.icall.more.recharge;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;

class RecordsTouchListener implements View.OnTouchListener{
	final RechargeRecordsActivity activity;
	
	RecordsTouchListener(RechargeRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("listview");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.touchStartX = event.getX(); // 获取触摸位置的X坐标
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.touchEndX = event.getX(); // 获取触摸位置的X坐标
			if (activity.touchStartX - activity.touchEndX > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(activity.nextMonthView.getText().toString()))
				{
					// Order matters: monthOffset is updated first because getQueryMonth and the
					// label updates below read it. For example, offset -3 becomes -2, the request
					// asks for that month, and the labels show the months at -3, -2 (with year)
					// and -1.
					activity.monthOffset +=1;
					activity.loadingDialog = new LoadingDialog(activity);
					activity.loadingDialog.show();
					ApiRequests.startGetPayLogsByMonth(activity,
							""+ICallApplication.phoneNumber, "", "",
							activity.getQueryMonth(), activity.handler);
					// The current label before the move is compared with the year and month one
					// back. When they match, the view lands on the current month, and the empty
					// next label blocks further forward paging.
					if (activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-1)+""+CommonUtils.getMonthAfter(-1)+"")){
						activity.prevMonthView.setText(CommonUtils.getMonthAfter(-1)+"");
						activity.currentMonthView.setText(CommonUtils.getCurrentYear()+""+CommonUtils.getCurrentMonth()+"");
						activity.nextMonthView.setText("");
					}else{
						activity.prevMonthView.setText(CommonUtils.getMonthAfter(activity.monthOffset-1)+"");
						activity.currentMonthView.setText(CommonUtils.getYearAfter(activity.monthOffset)+""+CommonUtils.getMonthAfter(activity.monthOffset)+"");
						activity.nextMonthView.setText(CommonUtils.getMonthAfter(activity.monthOffset+1)+"");
					}
					
				}
			} 
			if (activity.touchEndX - activity.touchStartX > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(activity.prevMonthView.getText().toString()))
				{
					activity.monthOffset -=1;
					activity.loadingDialog = new LoadingDialog(activity);
					activity.loadingDialog.show();
					ApiRequests.startGetPayLogsByMonth(activity,
							""+ICallApplication.phoneNumber, "", "",
							activity.getQueryMonth(), activity.handler);
					// When the label showed the month 10 back, the move lands on 11 back, and
					// clearing the previous label ends backward paging.
					if (activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-10)+""+CommonUtils.getMonthAfter(-10)+"")){
						activity.prevMonthView.setText("");
						activity.currentMonthView.setText(CommonUtils.getYearAfter(-11)+""+CommonUtils.getMonthAfter(-11)+"");
						activity.nextMonthView.setText(CommonUtils.getMonthAfter(-10)+"");
					}else{
						activity.prevMonthView.setText(CommonUtils.getMonthAfter(activity.monthOffset-1)+"");
						activity.currentMonthView.setText(CommonUtils.getYearAfter(activity.monthOffset)+""+CommonUtils.getMonthAfter(activity.monthOffset)+"");
						activity.nextMonthView.setText(CommonUtils.getMonthAfter(activity.monthOffset+1)+"");
					}
				}
			}
		} else {
			event.getAction();

		}
		// The return value true marks each event as consumed by this listener.
		return true;
	}

}
