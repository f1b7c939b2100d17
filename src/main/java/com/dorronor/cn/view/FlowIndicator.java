package com.dorronor.cn.view;

/**
 * Classes implementing this interface can be used to represent a visual
 * {@link ViewFlow} indicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current {@link ViewFlow}.
     *
     * @param view The {@link ViewFlow} that is controlled by this indicator.
     */
    @SuppressWarnings("rawtypes")
    public void setViewFlow(ViewFlow view);

    /**
     * Receives scroll positions from the ViewFlow, passed through as h, v, oldh and oldv.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
