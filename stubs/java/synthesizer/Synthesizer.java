// Stand-in for a class of the Baidu speech SDK (not available here): the owner of an online client.
package synthesizer;

public interface Synthesizer {
}
