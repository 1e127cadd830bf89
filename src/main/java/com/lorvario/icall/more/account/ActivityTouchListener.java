/*
 * Turns a horizontal swipe on the cost details screen into a month change. ACTION_DOWN records x
 * in the activity's downX; ACTION_UP records upX, and a move of more than 20 pixels shifts
 * monthOffset by one, shows a LoadingDialog, requests that month and relabels the three month
 * TextViews. activity.personalMode picks the call-log or meeting-record request, and either reply
 * goes to activity.dataHandler. All of this state lives on the activity, so other listeners that
 * write these fields share it.
 */
package com.lorvario.icall.more.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;

class ActivityTouchListener implements View.OnTouchListener{
    final CostDetailsActivity activity;

    ActivityTouchListener(CostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("listview");

        if(event.getAction()== MotionEvent.ACTION_DOWN){
            // Only the start point is kept; ACTION_MOVE falls to the last branch and is ignored,
            // so a swipe is judged from its two end points.
            activity.downX=event.getX();
        }
        else if(event.getAction()==event.ACTION_UP){
            activity.upX=event.getX();

            // swipe left: load the next month
            if(activity.downX-activity.upX>20){
                System.out.println("");
                // A move of more than 20 pixels leftward counts only while rightText is non-empty,
                // so clearing that label is what stops further forward moves.
                if(!TextUtils.isEmpty(activity.rightText.getText().toString())){
                    // With pageNo at 1, CostDetailsHandler takes its first-page branch, clearing
                    // the previous month's records and building a new adapter instead of
                    // appending.
                    activity.pageNo = 1;
                    activity.monthOffset++;
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.show();
                    if(activity.personalMode){
                        // The same year and the same formatDay() value are passed as both start
                        // and end, with getMaxDayOfMonthAfter as the last day, all derived from
                        // the new monthOffset.
                        ApiRequests.startGetCallLog(activity,
                                ICallApplication.phoneNumber,
                                activity.pageNo+"",
                                activity.pageSize+"",
                                CommonUtils.getYearAfter(activity.monthOffset),
                                CommonUtils.getYearAfter(activity.monthOffset),
                                activity.formatDay(),activity.formatDay(),"",
                                CommonUtils.getMaxDayOfMonthAfter(activity.monthOffset),activity.dataHandler);
                    }else{
                        ApiRequests.startMeetingRecord(
                                activity.pageNo+"",
                                activity.pageSize+"",
                                CommonUtils.getYearAfter(activity.monthOffset)+"-"+activity.formatDay()+"-"+"01",
                                CommonUtils.getYearAfter(activity.monthOffset)+"-"+activity.formatDay()+"-"+CommonUtils.getMaxDayOfMonthAfter(activity.monthOffset),
                                ICallApplication.phoneNumber+"",
                                activity.dataHandler);
                    }
                    // This compares the mid label as it stood before the swipe: if it showed
                    // offset -1, the move lands on 0, mid gets the current year and month and
                    // right is cleared, blocking later left swipes.
                    if(activity.midText.getText().toString().equals(CommonUtils.getYearAfter(-1)+""+CommonUtils.getMonthAfter(-1)+"")){
                        activity.leftText.setText(CommonUtils.getMonthAfter(-1)+"");
                        activity.midText.setText(CommonUtils.getCurrentYear()+""+CommonUtils.getCurrentMonth()+"");
                        activity.rightText.setText("");
                    }else{
                        // Otherwise the labels are rebuilt around monthOffset, e.g. at -3 left
                        // shows the month at -4, mid the year and month at -3, right the month at
                        // -2.
                        activity.leftText.setText(CommonUtils.getMonthAfter(activity.monthOffset-1)+"");
                        activity.midText.setText(CommonUtils.getYearAfter(activity.monthOffset)+""+CommonUtils.getMonthAfter(activity.monthOffset)+"");
                        activity.rightText.setText(CommonUtils.getMonthAfter(activity.monthOffset+1)+"");
                    }
                }
            }
            // swipe right: load the previous month
            if(activity.upX-activity.downX>20){
                System.out.println("");
                if(!TextUtils.isEmpty(activity.leftText.getText().toString())){
                    activity.pageNo = 1;
                    activity.monthOffset--;
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.show();
                    if(activity.personalMode){
                        ApiRequests.startGetCallLog(activity,
                                ICallApplication.phoneNumber,
                                activity.pageNo+"",
                                activity.pageSize+"",
                                CommonUtils.getYearAfter(activity.monthOffset),
                                CommonUtils.getYearAfter(activity.monthOffset),
                                activity.formatDay(),activity.formatDay(),"",CommonUtils.getMaxDayOfMonthAfter(activity.monthOffset),activity.dataHandler);
                    }else{
                        ApiRequests.startMeetingRecord(
                                activity.pageNo+"",
                                activity.pageSize+"",
                                CommonUtils.getYearAfter(activity.monthOffset)+"-"+activity.formatDay()+"-"+"01",
                                CommonUtils.getYearAfter(activity.monthOffset)+"-"+activity.formatDay()+"-"+CommonUtils.getMaxDayOfMonthAfter(activity.monthOffset),
                                ICallApplication.phoneNumber+"",
                                activity.dataHandler);
                    }
                    // If mid showed offset -10 the move lands on -11 and left is cleared, so right
                    // swipes stop there; together with the case above, monthOffset stays between
                    // -11 and 0.
                    if(activity.midText.getText().toString().equals(CommonUtils.getYearAfter(-10)+""+CommonUtils.getMonthAfter(-10)+"")){
                        activity.leftText.setText("");
                        activity.midText.setText(CommonUtils.getYearAfter(-11)+""+CommonUtils.getMonthAfter(-11)+"");
                        activity.rightText.setText(CommonUtils.getMonthAfter(-10)+"");
                    }else{
                        activity.leftText.setText(CommonUtils.getMonthAfter(activity.monthOffset-1)+"");
                        activity.midText.setText(CommonUtils.getYearAfter(activity.monthOffset)+""+CommonUtils.getMonthAfter(activity.monthOffset)+"");
                        activity.rightText.setText(CommonUtils.getMonthAfter(activity.monthOffset+1)+"");
                    }
                }
            }
        }else{
            event.getAction();
        }
        // Returning true for every event keeps ACTION_UP coming to this listener after
        // ACTION_DOWN, and stops the view's own onTouchEvent from running.
        return true;
    }
}
