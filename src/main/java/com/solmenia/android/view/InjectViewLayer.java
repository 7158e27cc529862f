package com.solmenia.android.view;

import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.core.kernel.KernelString;

public class InjectViewLayer extends InjectViewAbstract {

    private int injectId;

    public InjectViewLayer(InjectLayer injectLayer) {
        this.injectId = injectLayer.value();
    }

    @Override
    public void injectExcutor(InjectExcutorObject<Object> injectExcutorObject) {
        // ID_NONE derives the layout name from the target's simple class name; the resolved id
        // replaces ID_NONE, so later calls skip resolution.
        if (injectId == InjectView.ID_NONE) {
            injectId = InjectViewUtils.getResouceId(injectId, "layout",
                    KernelString.camelInvertUnderline(injectExcutorObject.getObject().getClass().getSimpleName()));
        }

        // Ids of 0 or below set no layer.
        if (injectId > 0) {
            injectExcutorObject.getInjectExcutor().setLayer(injectExcutorObject.getObject(), injectId);
        }
    }

}
