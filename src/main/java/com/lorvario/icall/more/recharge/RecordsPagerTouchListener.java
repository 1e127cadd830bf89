package com.lorvario.icall.more.recharge;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;

class RecordsPagerTouchListener implements View.OnTouchListener{
	final RechargeRecordsActivity.RecordAdapter holder;
	
    RecordsPagerTouchListener(RechargeRecordsActivity.RecordAdapter holder) {
        this.holder = holder;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("listview");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			holder.activity.touchStartX = event.getX(); // 获取触摸位置的X坐标
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			holder.activity.touchStartY = event.getX(); // 获取触摸位置的X坐标
			if (holder.activity.touchStartX - holder.activity.touchStartY > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(holder.activity.nextMonthView.getText().toString()))
				{
					holder.activity.monthOffset +=1;
					holder.activity.loadingDialog = new LoadingDialog(holder.activity);
					holder.activity.loadingDialog.show();
					ApiRequests.startGetPayLogsByMonth(holder.activity,
							""+ICallApplication.phoneNumber, "", "",
							holder.activity.getQueryMonth(), holder.activity.handler);
					if (holder.activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-1)+""+CommonUtils.getMonthAfter(-1)+"")){
						holder.activity.prevMonthView.setText(CommonUtils.getMonthAfter(-1)+"");
						holder.activity.currentMonthView.setText(CommonUtils.getCurrentYear()+""+CommonUtils.getCurrentMonth()+"");
						holder.activity.nextMonthView.setText("");
					}else{
						holder.activity.prevMonthView.setText(CommonUtils.getMonthAfter(holder.activity.monthOffset-1)+"");
						holder.activity.currentMonthView.setText(CommonUtils.getYearAfter(holder.activity.monthOffset)+""+CommonUtils.getMonthAfter(holder.activity.monthOffset)+"");
						holder.activity.nextMonthView.setText(CommonUtils.getMonthAfter(holder.activity.monthOffset+1)+"");
					}
					
				}
			} 
			if (holder.activity.touchStartY - holder.activity.touchStartX > 20) {
				System.out.println("");
				if (!TextUtils.isEmpty(holder.activity.prevMonthView.getText().toString()))
				{
					holder.activity.monthOffset -=1;
					holder.activity.loadingDialog = new LoadingDialog(holder.activity);
					holder.activity.loadingDialog.show();
					ApiRequests.startGetPayLogsByMonth(holder.activity,
							""+ICallApplication.phoneNumber, "", "",
							holder.activity.getQueryMonth(), holder.activity.handler);
					if (holder.activity.currentMonthView.getText().toString().equals(CommonUtils.getYearAfter(-10)+""+CommonUtils.getMonthAfter(-10)+"")){
						holder.activity.prevMonthView.setText("");
						holder.activity.currentMonthView.setText(CommonUtils.getYearAfter(-11)+""+CommonUtils.getMonthAfter(-11)+"");
						holder.activity.nextMonthView.setText(CommonUtils.getMonthAfter(-10)+"");
					}else{
						holder.activity.prevMonthView.setText(CommonUtils.getMonthAfter(holder.activity.monthOffset-1)+"");
						holder.activity.currentMonthView.setText(CommonUtils.getYearAfter(holder.activity.monthOffset)+""+CommonUtils.getMonthAfter(holder.activity.monthOffset)+"");
						holder.activity.nextMonthView.setText(CommonUtils.getMonthAfter(holder.activity.monthOffset+1)+"");
					}
				}
			}
		} else {
			event.getAction();

		}
		return true;
	}

}
