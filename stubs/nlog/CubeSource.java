// Stand-in for the filter library's LUT source.
package nlog;

public interface CubeSource {
    Object get(String id);
}
