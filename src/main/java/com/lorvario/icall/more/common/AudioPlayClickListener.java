package com.lorvario.icall.more.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvario.icall.more.common.model.RecordItem;

class AudioPlayClickListener implements View.OnClickListener {
    final MeetingRecordsFragment.MeetingRecordsAdapter host;
    private final RecordItem item;

    AudioPlayClickListener(MeetingRecordsFragment.MeetingRecordsAdapter host, RecordItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = Uri.parse(item.getAudioUrl());
        // setDataAndType sets the URI and the MIME type together, because setData and setType each
        // clear the other.
        intent.setDataAndType(uri, "audio/*");
        host.activity.startActivity(intent);
    }
}
