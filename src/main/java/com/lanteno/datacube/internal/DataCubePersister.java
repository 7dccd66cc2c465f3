/*
 * Ties one file to a reader: each readAll call hands it to DataCubePersistence.readFromZipFile,
 * which reads the archive anew and builds a new cube.
 */
package com.lanteno.datacube.internal;

import com.lanteno.common.utils.columnset.persistence.DataCubePersistence;
import com.lanteno.common.utils.datacube.DataCube;

import java.io.File;
import java.io.IOException;

/**
 * Reads one datacube file.
 */
public class DataCubePersister {

    private final File file;

    public DataCubePersister(File file) {
        this.file = file;
    }

    public DataCube readAll() throws IOException {
        return DataCubePersistence.readFromZipFile(file);
    }
}
