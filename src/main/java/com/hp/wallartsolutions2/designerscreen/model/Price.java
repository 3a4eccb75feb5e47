/*
 * Price adds no members of its own beyond those of BaseModel.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.hp.wallartsolutions2.common.model.BaseModel;

public class Price extends BaseModel{
}
