/*
 * Bean object processor that runs view injection on each bean object it is handed, telling
 * InjectViewUtils whether that bean is prototype-scoped; getOrder returns 0.
 */
package com.solmenia.android.inject;

import com.solmenia.android.view.InjectViewUtils;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.bean.config.IBeanObjectProcessor;
import com.solmenia.bean.inject.value.Bean;

@Bean
public class InjectViewFactory implements IBeanObjectProcessor {

    @Override
    public int getOrder() {
        return 0;
    }


    @Override
    public void processBeanObject(BeanFactory beanFactory, BeanScope beanScope, Object beanObject) {
        InjectViewUtils.inject(beanObject, beanScope == BeanScope.PROTOTYPE);
    }
}
