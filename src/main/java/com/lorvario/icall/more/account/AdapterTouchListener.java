/*
 * Detects the same left and right swipes as ActivityTouchListener and reacts in the same way, but
 * reaches the screen through the activity field of a CostDetailsAdapter. Its ACTION_DOWN and
 * ACTION_UP handling writes the same downX, upX, pageNo and monthOffset fields on that activity. A
 * gesture can therefore be measured consistently whichever of the two listeners sees its events.
 * Each accepted swipe starts a first-page request whose reply lands in activity.dataHandler, and
 * then updates the month labels.
 */
package com.lorvario.icall.more.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;

class AdapterTouchListener implements View.OnTouchListener {
    /**
     * Adapter whose activity field is the single place every read and write below goes through.
     */
    final CostDetailsActivity.CostDetailsAdapter adapter;

    AdapterTouchListener(CostDetailsActivity.CostDetailsAdapter adapter) {
    	this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("listview");

        if(event.getAction()==MotionEvent.ACTION_DOWN){
        	// The down position is stored on the activity, not on this listener, so it stays
        	// shared state with the activity-level listener.
        	adapter.activity.downX=event.getX();
        }
        else if(event.getAction()==event.ACTION_UP){
        	adapter.activity.upX=event.getX();

            // swipe left: load the next month
            if(adapter.activity.downX-adapter.activity.upX>20){
                System.out.println("");
                // A leftward move of over 20 pixels steps forward one month only while rightText
                // still holds a label; an empty right label means the newest month is shown.
                if(!TextUtils.isEmpty(adapter.activity.rightText.getText().toString())){
                	// Paging restarts at 1 so the reply replaces the list rather than adding to
                	// the old month's rows.
                	adapter.activity.pageNo = 1;
                	adapter.activity.monthOffset++;
                	adapter.activity.loadingDialog = new LoadingDialog(adapter.activity);
                	// The dialog stays visible until CostDetailsHandler receives any message and
                	// dismisses activity.loadingDialog.
                	adapter.activity.loadingDialog.show();
                	if(adapter.activity.personalMode){
                		// Call-log request for the month at monthOffset: the year and formatDay()
                		// value appear twice as the range bounds, then an empty argument, then the
                		// month's last day.
                		ApiRequests.startGetCallLog(adapter.activity,
                                ICallApplication.phoneNumber,
                                adapter.activity.pageNo+"",
                                adapter.activity.pageSize+"",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset),
                                CommonUtils.getYearAfter(adapter.activity.monthOffset),
                                adapter.activity.formatDay(),adapter.activity.formatDay(),"",
                                CommonUtils.getMaxDayOfMonthAfter(adapter.activity.monthOffset),adapter.activity.dataHandler);
                	}else{
                		// Meeting-record request with a date range written as year-formatDay()-01
                		// to year-formatDay()-lastDay, followed by the phone number.
                		ApiRequests.startMeetingRecord(
                                adapter.activity.pageNo+"",
                                adapter.activity.pageSize+"",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset)+"-"+adapter.activity.formatDay()+"-"+"01",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset)+"-"+adapter.activity.formatDay()+"-"+CommonUtils.getMaxDayOfMonthAfter(adapter.activity.monthOffset),
                                ICallApplication.phoneNumber+"",
                                adapter.activity.dataHandler);
                	}
                	// Checked against the label shown before the swipe: moving forward from offset
                	// -1 reaches 0, so mid shows the current year and month and right is emptied
                	// to block further forward swipes.
                	if(adapter.activity.midText.getText().toString().equals(CommonUtils.getYearAfter(-1)+""+CommonUtils.getMonthAfter(-1)+"")){
                		adapter.activity.leftText.setText(CommonUtils.getMonthAfter(-1)+"");
                		adapter.activity.midText.setText(CommonUtils.getCurrentYear()+""+CommonUtils.getCurrentMonth()+"");
                		adapter.activity.rightText.setText("");
                	}else{
                		// General case, e.g. at offset -5: left shows the month at -6, mid the
                		// year and month at -5, right the month at -4.
                		adapter.activity.leftText.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset-1)+"");
                		adapter.activity.midText.setText(CommonUtils.getYearAfter(adapter.activity.monthOffset)+""+CommonUtils.getMonthAfter(adapter.activity.monthOffset)+"");
                		adapter.activity.rightText.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset+1)+"");
                	}
                }
            }
            // swipe right: load the previous month
            if(adapter.activity.upX-adapter.activity.downX>20){
                System.out.println("");
                // A rightward move of over 20 pixels steps back one month only while leftText is
                // non-empty.
                if(!TextUtils.isEmpty(adapter.activity.leftText.getText().toString())){
                	adapter.activity.pageNo = 1;
                	adapter.activity.monthOffset--;
                	adapter.activity.loadingDialog = new LoadingDialog(adapter.activity);
                	adapter.activity.loadingDialog.show();
                	if(adapter.activity.personalMode){
                		ApiRequests.startGetCallLog(adapter.activity,
                                ICallApplication.phoneNumber,
                                adapter.activity.pageNo+"",
                                adapter.activity.pageSize+"",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset),
                                CommonUtils.getYearAfter(adapter.activity.monthOffset),
                                adapter.activity.formatDay(),adapter.activity.formatDay(),"",CommonUtils.getMaxDayOfMonthAfter(adapter.activity.monthOffset),adapter.activity.dataHandler);
                	}else{
                		ApiRequests.startMeetingRecord(
                                adapter.activity.pageNo+"",
                                adapter.activity.pageSize+"",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset)+"-"+adapter.activity.formatDay()+"-"+"01",
                                CommonUtils.getYearAfter(adapter.activity.monthOffset)+"-"+adapter.activity.formatDay()+"-"+CommonUtils.getMaxDayOfMonthAfter(adapter.activity.monthOffset),
                                ICallApplication.phoneNumber+"",
                                adapter.activity.dataHandler);
                	}
                	// Moving back from offset -10 reaches -11, the oldest month allowed; left is
                	// emptied so the isEmpty check above rejects the next backward swipe.
                	if(adapter.activity.midText.getText().toString().equals(CommonUtils.getYearAfter(-10)+""+CommonUtils.getMonthAfter(-10)+"")){
                		adapter.activity.leftText.setText("");
                		adapter.activity.midText.setText(CommonUtils.getYearAfter(-11)+""+CommonUtils.getMonthAfter(-11)+"");
                		adapter.activity.rightText.setText(CommonUtils.getMonthAfter(-10)+"");
                	}else{
                		adapter.activity.leftText.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset-1)+"");
                		adapter.activity.midText.setText(CommonUtils.getYearAfter(adapter.activity.monthOffset)+""+CommonUtils.getMonthAfter(adapter.activity.monthOffset)+"");
                		adapter.activity.rightText.setText(CommonUtils.getMonthAfter(adapter.activity.monthOffset+1)+"");
                	}
                }
            }
           
        }else{
            event.getAction();
        }
        // Consuming every event keeps the rest of the gesture, including ACTION_UP, routed here
        // after ACTION_DOWN.
        return true;
    }
}
