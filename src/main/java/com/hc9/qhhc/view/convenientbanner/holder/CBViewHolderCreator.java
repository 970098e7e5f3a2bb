/*
 * Factory interface: createHolder returns a holder of type VH.
 */
package com.hc9.qhhc.view.convenientbanner.holder;

/**
 * 需要实现这样的一个接口类才能创建ViewHolder
 */
public interface CBViewHolderCreator<VH> {

    VH createHolder();
}
