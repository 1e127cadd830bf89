/*
 * Applies a skin when its row is tapped, choosing a path by what is already on disk. Row 0 is the
 * built-in skin, and an extracted skin folder is applied at once. A downloaded zip is extracted on
 * a thread that reports to the fragment's handler; otherwise the zip is downloaded. An applied
 * skin's id is stored under curSkin, and the other rows are reset so only one reads as in use.
 */
package com.lorvario.icall.more.individuation;

import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lorvario.icall.more.individuation.model.SkinItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.utils.SkinExtractThread;
import com.lorvario.icall.view.dialog.LoadingDialog;

class SkinItemClickListener implements View.OnClickListener {
	final SkinThemeFragment.SkinAdapter adapter;

	private final SkinItem skin;

	private final int position;

	SkinItemClickListener(SkinThemeFragment.SkinAdapter adapter, SkinItem skin, int position) {
		this.adapter = adapter;
		this.skin = skin;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Rows already in use or still downloading ignore taps.
		if (skin.getStatus() == SkinItem.STATUS_NOTUSED) {
			System.out.println("position ==" + position);
			if (position == 0) {
				// The built-in skin is stored as id 1, the same value RechargeActivity reads as
				// its default skin.
				PrefsHelper.getInstance(this.adapter.fragment.getActivity()).putIntAndCommit("curSkin", 1, true);
				skin.setStatus(SkinItem.STATUS_USING);
				for (int i = 0; i < adapter.items.size(); i++) {
					if (i == position) {
						continue;
					} else {
						adapter.items.get(i).setStatus(SkinItem.STATUS_NOTUSED);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				if (SkinExtractThread.getSkinFile(skin.getId() + "").exists()) {
					/*
					 * 如果解压过
					 */
					PrefsHelper.getInstance(this.adapter.fragment.getActivity()).putStringAndCommit(
							"icall_color_cfg", CommonUtils.readSkinConfig(skin.getId()), true);

					skin.setStatus(SkinItem.STATUS_USING);
					for (int i = 0; i < adapter.items.size(); i++) {
						if (i == position) {
							continue;
						} else {
							adapter.items.get(i).setStatus(SkinItem.STATUS_NOTUSED);
						}
					}
					adapter.notifyDataSetChanged();
					PrefsHelper.getInstance(this.adapter.fragment.getActivity()).putIntAndCommit("curSkin",
							skin.getId(), true);
				} else {
					/*
					 * 如果没解压过, 判断是否已经有压缩包
					 */
					if (SkinExtractThread.getSkinFile(skin.getId() + ".zip").exists()) {
						/*
						 * 解压
						 */
						this.adapter.fragment.loadingDialog = new LoadingDialog(this.adapter.fragment.getActivity());
						this.adapter.fragment.loadingDialog.show();
						// Saved on the fragment before the thread starts, because the thread is
						// given only the skin id and the fragment's handler.
						this.adapter.fragment.selectedIndex = position;
						new SkinExtractThread(skin.getId() + "", this.adapter.fragment.handler).start();
					} else {
						HttpUtils httpUtils = new HttpUtils();
						// Kept on the fragment so the back key and cancel button can stop this
						// download.
						this.adapter.fragment.downloadHandler = httpUtils.download(skin.getDownloadUrl(),
								SkinExtractThread.getSkinFile(skin.getId() + ".zip").getPath(), true, true,
								new SkinDownloadCallback(this, skin));
					}
				}
			}
		}
	}
}
