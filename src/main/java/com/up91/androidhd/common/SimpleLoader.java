/*
 * Overlays loading, error and empty panels on a caller's view while an AsyncTaskLoader fetches
 * data. The constructor inflates a state layout into the same FrameLayout that holds the given
 * view. onStartLoading either redelivers cached data or resets, shows the loading panel and forces
 * a load. loadInBackground runs the subclass's loadData and keeps any exception it throws.
 * deliverResult then shows the normal view and lets handleException switch to the error or empty
 * panel.
 */
package com.up91.androidhd.common;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up91.androidhd.c1039.R;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.exception.OperationFailException;
import com.up91.common.android.exception.SysException;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.ToastHelper;

public abstract class SimpleLoader<D> extends AsyncTaskLoader<D> implements android.view.View.OnClickListener{
	/**
	 * LOADING, ERROR and EMPTY each select one panel inside the overlay; NORMAL hides the overlay
	 * and shows the caller's view.
	 */
	private static enum State{
		LOADING, ERROR, EMPTY, NORMAL
	}
	private View mViewNormalState;//数据正常时view，由外部传入
	private View mViewLoadingState;//正在获取数据时view，由loader框架提供
	private View mViewEmptyState;//数据为空时view，由loader框架提供
	private View mViewErrorState;//出错时view，由loader框架提供
	private FrameLayout mAreaRoot;
	private FrameLayout mAreaStates;//状态的根view

	private TextView mTVErrorMsg;
	private TextView mTVEmptyMsg;
	private Button mBtnRetry;
	
	/**
	 * Set by loadInBackground on the worker thread; handleException reads it during delivery and
	 * then clears it.
	 */
	private Exception mException;
	/**
	 * Last delivered result; while non-null, onStartLoading redelivers it instead of loading
	 * again.
	 */
	private D mData;
	
	public SimpleLoader(Context context, View normalState) {
		super(context);
		this.mViewNormalState= normalState;
		initView();
	}

	/**获取数据正常时view，外部传入*/
	public View getContainerView(){
		return mViewNormalState;
	}
	
	/**初始化view*/
	private void initView(){
		//获取传入的数据正常时view，保存并做检查
		if(null == mViewNormalState){
			throw new IllegalArgumentException("数据容器控件不能为空");
		}
		//获取传入的数据正常时view的父界面，保存并做检查
		ViewGroup parent = (ViewGroup) mViewNormalState.getParent();
		// This check also fails when the view has no parent yet, so the view must be attached
		// before the loader is built.
		if(!(parent instanceof FrameLayout)){
			throw new IllegalStateException("数据容器控件的直接父控件的类型必须为"
					+FrameLayout.class.getSimpleName());
		}
		//获取数据正常时view的布局属性，并设置给此Loader使用的Layout的布局属性
		FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) mViewNormalState.getLayoutParams();
		
		//初始化此Loader使用的Layout
		mAreaRoot = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.loader, null);
		((FrameLayout)parent).addView(mAreaRoot, params);
		
		{//初始化数据非正常状态的根view
			mAreaStates=(FrameLayout) mAreaRoot.findViewById(R.id.loader_state);
			mAreaStates.setLayoutParams(params);
			
			//获得三个状态的view并保存起来
			mViewLoadingState = mAreaRoot.findViewById(R.id.loader_loading);
			mViewErrorState = mAreaRoot.findViewById(R.id.loader_error);
			{
				mTVErrorMsg = (TextView) mAreaRoot.findViewById(R.id.loader_tv_errormsg);
				mBtnRetry = (Button) mAreaRoot.findViewById(R.id.loader_btn_retry);
				mBtnRetry.setOnClickListener(this);
			}
			mViewEmptyState = mAreaRoot.findViewById(R.id.loader_empty);
			mTVEmptyMsg = (TextView) mAreaRoot.findViewById(R.id.loader_tv_empty);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == mBtnRetry.getId()){//重试
			// With no cached data this resets and starts a fresh load; with cached data it only
			// redelivers.
			onStartLoading();
		}
	}
	
	/**loadInBackground过程中发生Exception并且没有得到数据，则app应该进入Exception处理流程*/
	protected void handleException(){
		if(null == mException){
			return;
		}
		//数据取得错误：
		//BizException：不可恢复，显示空数据界面；可恢复，显示出错界面，有重试
		//SysException：不可恢复，出错界面无重试；可恢复，有重试，并提示用户操作不成功
		//NullDataException：界面空数据文案
		//OperationFailException：显示出错界面，有重试，提示异常信息
		try {
			// Rethrown so the catch clauses dispatch on its type; the first matching clause wins.
			throw mException;
		} catch (SysException e) {
			// A recoverable exception shows the error panel with retry; otherwise its message goes
			// on the empty panel.
			changeState(e.isRecoverable()? State.ERROR:State.EMPTY);
			(e.isRecoverable()?mTVErrorMsg:mTVEmptyMsg).setText(e.getMessage());
		}catch (NullDataException e) {
			changeState(State.EMPTY);
			mTVEmptyMsg.setText(mException.getMessage());
		} catch (OperationFailException e) {
			changeState(State.ERROR);
			mTVErrorMsg.setText(mException.getMessage());
		} catch (BizException e) {
			changeState(e.isRecoverable()? State.ERROR:State.EMPTY);
			(e.isRecoverable()?mTVErrorMsg:mTVEmptyMsg).setText(e.getMessage());
		} catch (Exception e) {
			// Any other exception only shows a toast, and the view stays in the normal state set
			// by deliverResult.
			ToastHelper.toast(getContext(), mException.getMessage());
		}finally{
			L.i(getClass(), mException.getMessage()+"");
			// Cleared so a later redelivery of cached data does not show the same error again.
			mException = null;
		}
	}
	
	private void changeState(State state){
		if(State.NORMAL == state){
			mAreaStates.setVisibility(View.INVISIBLE);
			mViewNormalState.setVisibility(View.VISIBLE);
		}else {//非正常状态
			mAreaStates.setVisibility(View.VISIBLE);
			mViewNormalState.setVisibility(View.INVISIBLE);
			switch (state) {
			case LOADING:
				this.makeViewVisible(mViewLoadingState);
				break;
			case ERROR:
				this.makeViewVisible(mViewErrorState);
				break;
			case EMPTY:
				this.makeViewVisible(mViewEmptyState);
				break;
			}
		}
	}

	private void makeViewVisible(View view){
		// Only direct children of the state area are toggled, so each panel must be a direct child
		// for the others to hide.
		for(int i=0;i<mAreaStates.getChildCount();i++){
			View childState = mAreaStates.getChildAt(i);
			if(childState != view){
				childState.setVisibility(View.INVISIBLE);
			}else {
				childState.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected abstract D loadData() throws Exception;
	
	@Override
	public D loadInBackground() {
		D result = null;
		try{
			result = loadData();
			L.i(getClass(), "result="+result);
		}catch(Exception e){
			e.printStackTrace();
			// The load then returns null, and the exception waits for deliverResult to display it.
			mException = e;
		}
		return result;
	}
	
	@Override
	public void deliverResult(D data) {
		// The normal state is set first so that handleException can still switch to the error or
		// empty panel.
		changeState(State.NORMAL);
		handleException();
		mData = data;
		super.deliverResult(data);
	}
	
	@Override
	protected void onStartLoading() {
		if(null != mData){
			deliverResult(mData);
		}else{
			// Cancels any running load and clears old data and errors before the loading panel
			// appears.
			reset();
			changeState(State.LOADING);
			forceLoad();
		}
	}

	
	@Override
	protected void onAbandon() {
		if(null != mViewNormalState){
			ViewGroup parent = (ViewGroup) mAreaRoot.getParent();
			parent.removeView(mAreaRoot);
		}
		super.onAbandon();
	}

	@Override
	public void reset() {
		cancelLoad();
		// Calls the base delivery directly, so clearing skips this class's state and exception
		// handling.
		super.deliverResult(null);
		mData=null;
		mException =null;
		changeState(State.NORMAL);
		super.reset();
	}
}
