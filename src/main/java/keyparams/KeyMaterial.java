package keyparams;

/**
 * Any key or parameter set handed to a crypto primitive.
 */
public interface KeyMaterial {
}
