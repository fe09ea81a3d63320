package com.nd.overseas.mvp.view.contract;

/** Marker接口 */
public interface MarkerView extends MvpView {
}
