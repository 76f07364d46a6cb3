package com.seldeno.mayi.base.model;

import java.io.Serializable;

/**
 * Base of the data models; serializable so a model can travel in an Intent.
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;
}
