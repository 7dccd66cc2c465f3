/*
 * Wraps a byte[][] as a sheet whose cells read back as Byte; create lets Matrix.select build new
 * byte sheets of this class.
 */
package com.lanteno.common.utils.datacube;

/**
 * A sheet of byte values.
 */
public class MatrixByte extends Matrix<Byte> {

    public MatrixByte(byte[][] values) {
        super(values, Byte.class);
    }

    @Override
    protected Matrix<Byte> create(Object values) {
        return new MatrixByte((byte[][]) values);
    }

    public byte[][] getPrimitiveMatrix() {
        return (byte[][]) values;
    }
}
