/*
 * Follows one skin package download started by SkinItemClickListener and mirrors its progress into
 * that item's status and the fragment's list. It reaches the fragment through the listener's
 * adapter. Start marks the item downloading, success marks it unused and sets downloadPending, and
 * cancel removes the partial zip.
 */
package com.lorvario.icall.more.individuation;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorvario.icall.more.individuation.model.SkinItem;
import com.lorvario.icall.utils.SkinExtractThread;

import java.io.File;

class SkinDownloadCallback extends RequestCallBack<File> {
	final SkinItemClickListener owner;

	private final SkinItem skin;

	SkinDownloadCallback(SkinItemClickListener owner, SkinItem skin) {
		this.owner = owner;
		this.skin = skin;
	}

	@Override
	public void onStart() {
		Toast.makeText(this.owner.adapter.fragment.getActivity(), "皮肤包开始下载", Toast.LENGTH_SHORT).show();
		this.skin.setStatus(SkinItem.STATUS_DOWNLOADING);
		this.owner.adapter.notifyDataSetChanged();
	}

	@Override
	public void onCancelled() {
		// A cancel after a completed download keeps the zip, because onSuccess has already set
		// downloadPending; only an unfinished file is deleted.
		if ((SkinExtractThread.getSkinFile(this.skin.getId() + ".zip").exists())
				&& (this.owner.adapter.fragment.downloadPending != true)) {
			SkinExtractThread.getSkinFile(this.skin.getId() + ".zip").delete();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<File> info) {
		this.owner.adapter.fragment.downloadPending = true;
		Toast.makeText(this.owner.adapter.fragment.getActivity(), "皮肤包下载完成", Toast.LENGTH_SHORT).show();
		// Setting the item back to unused makes the next tap find the zip and extract it instead
		// of downloading again.
		this.skin.setStatus(SkinItem.STATUS_NOTUSED);
		this.owner.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(this.owner.adapter.fragment.getActivity(), "皮肤包下载失败", Toast.LENGTH_SHORT).show();
	}

}
