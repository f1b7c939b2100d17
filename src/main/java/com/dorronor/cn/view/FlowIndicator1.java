package com.dorronor.cn.view;

/**
 * Classes implementing this interface can be used to represent a visual
 * {@link ViewFlow1} indicator.
 */
public interface FlowIndicator1 extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current {@link ViewFlow1}.
     *
     * @param view The {@link ViewFlow1} that is controlled by this indicator.
     */
    @SuppressWarnings("rawtypes")
    public void setViewFlow(ViewFlow1 view);

    /**
     * Same callback as FlowIndicator, but paired with a ViewFlow1 through setViewFlow.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
