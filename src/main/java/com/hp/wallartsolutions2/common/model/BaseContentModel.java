package com.hp.wallartsolutions2.common.model;

/**
 * Base content model inherits from BaseModel class used has the same properties for different models.
 */
public class BaseContentModel extends BaseModel {

}
