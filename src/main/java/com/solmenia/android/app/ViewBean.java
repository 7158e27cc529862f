/*
 * Hands each view holder to BeanFactoryUtils.processBeanObjec from ViewHolder's onInitialize hook.
 */
package com.solmenia.android.app;

import com.solmenia.android.view.ViewHolder;
import com.solmenia.bean.core.BeanFactoryUtils;

public class ViewBean extends ViewHolder {

    @Override
    protected void onInitialize() {
        BeanFactoryUtils.processBeanObjec(this);
    }

}
