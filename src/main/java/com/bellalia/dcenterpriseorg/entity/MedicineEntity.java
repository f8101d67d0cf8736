package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

/**
 * 选中的药品条目（ChoiceItemNumInterface 的选中表的值）
 */
public class MedicineEntity implements Serializable {
}
