package com.ralrodor.newyear.fireworks.samplingimageview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * A simple abstraction of an object factory
 * @param <T> The type of object to be returned by the factory
 */
public interface ObjectFactory<T> {

    /**
     * Construction failures come back as the checked reflection exceptions declared here.
     */
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
