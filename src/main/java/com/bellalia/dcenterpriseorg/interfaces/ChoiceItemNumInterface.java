/*
 * Callback contract that toggles a visibility flag and delivers the current selection as a map
 * from string keys to MedicineEntity.
 */
package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dcenterpriseorg.entity.MedicineEntity;

import java.util.HashMap;

public interface ChoiceItemNumInterface {
    void isShow(boolean isShow);

    void getList(HashMap<String, MedicineEntity> listSelect);

}
