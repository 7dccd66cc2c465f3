package com.lanteno.datacube.impl;

import com.lanteno.datacube.internal.DataCubePersister;

import java.io.File;

/**
 * Gives access to the datacube files on the local disk.
 */
public class LocalDataCubeService {

    public DataCubePersister createPersister(File file) {
        return new DataCubePersister(file);
    }
}
