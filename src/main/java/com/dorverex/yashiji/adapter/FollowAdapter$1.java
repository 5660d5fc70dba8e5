package com.dorverex.yashiji.adapter;

import com.dorverex.yashiji.listener.NormalDialogClickListener;

/**
 * Dialog listener for the unfollow prompt: only the right ("确定") button acts.
 */
class FollowAdapter$1 implements NormalDialogClickListener {
	final FollowAdapter adapter;
	final int position;

	FollowAdapter$1(FollowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onRightClick() {
		// Reads callBack at click time, so a null callback passed to the constructor fails here,
		// not at bind.
		adapter.callBack.cancleAttention(position);
	}

	@Override
	public void onLeftClick() {}
}
