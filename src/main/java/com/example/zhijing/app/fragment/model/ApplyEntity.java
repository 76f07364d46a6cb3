/*
 * Subclass of Entity that adds no fields or methods of its own.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;

public class ApplyEntity extends Entity {
}
