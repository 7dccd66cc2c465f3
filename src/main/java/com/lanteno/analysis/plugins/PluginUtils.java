/*
 * Turns a sheet of float, byte or int cells into a float[][] for plugins that compute in floats.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.Coercion;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.datacube.MatrixByte;
import com.lanteno.common.utils.datacube.MatrixFloat;
import com.lanteno.common.utils.datacube.MatrixInt;

public class PluginUtils {

    /**
     * Dispatches on the matrix's primitive type. A float matrix returns its primitive array as is.
     * Byte and int matrices go through Coercion.floatMatrix. Any other type throws
     * IllegalArgumentException.
     */
    public static float[][] getFloatPrimitiveMatrix(Matrix matrix){
        float[][] floats;
        Class primitiveType = matrix.getPrimitiveType();
        if (primitiveType.equals(float.class)) {
            floats = ((MatrixFloat) matrix).getPrimitiveMatrix();
        } else if (primitiveType.equals(byte.class)) {
            floats = Coercion.floatMatrix(((MatrixByte) matrix).getPrimitiveMatrix());
        } else if (primitiveType.equals(int.class)) {
            floats = Coercion.floatMatrix(((MatrixInt) matrix).getPrimitiveMatrix());
        } else {
            throw new IllegalArgumentException("Can not convert sheet of "+ primitiveType + " to float");
        }
        return floats;
    }


}
