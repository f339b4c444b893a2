package com.pelrorix.engine.android;

import java.io.Serializable;

/**
 * One node of the narrative, as the engine hands it to the watch.
 */
public class NarrativeNodeData implements Serializable {
}
