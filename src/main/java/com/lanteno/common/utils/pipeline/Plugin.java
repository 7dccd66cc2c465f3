package com.lanteno.common.utils.pipeline;

import com.lanteno.common.utils.datacube.DataCube;

/**
 * One step of the analysis pipeline: takes a cube and its params and gives back the cube.
 */
public interface Plugin {

    String getId();

    DataCube execute(DataCube dataCube, PluginParams params);
}
