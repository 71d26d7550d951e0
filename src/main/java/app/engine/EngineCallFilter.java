/*
 * Filters which bean properties SnakeYAML writes: returning null from representJavaBeanProperty
 * drops a property, otherwise the base Representer builds its node, and the kind fixed at
 * construction picks the rule.
 */
package app.engine;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

import app.speech.engine.StringDecoder;

public final class EngineCallFilter extends Representer {
    public final int kind;

    public EngineCallFilter(DumperOptions filterConfig, int i) {
        super(filterConfig);
        this.kind = i;
    }

    @Override public final NodeTuple representJavaBeanProperty(
            Object obj, Property requestInfo, Object obj2, Tag filterChain) {
        switch (this.kind) {
            case 0:
                // && binds tighter than ||, so a property is kept when its value is neither null
                // nor an empty string, or when its name matches the decoded name whatever its
                // value.
                if (obj2 != null && !"".equals(obj2) || StringDecoder.decode("", "").equals(requestInfo.getName())) {
                    return super.representJavaBeanProperty(obj, requestInfo, obj2, filterChain);
                }
                return null;
            case 1:
                // Kinds 1 to 3 each omit one named property and write all others unchanged, null
                // and empty values included.
                if (StringDecoder.decode("", "").equals(requestInfo.getName())) {
                    return null;
                }
                return super.representJavaBeanProperty(obj, requestInfo, obj2, filterChain);
            case 2:
                if (StringDecoder.decode("", "").equals(requestInfo.getName())) {
                    return null;
                }
                return super.representJavaBeanProperty(obj, requestInfo, obj2, filterChain);
            case 3:
                if (StringDecoder.decode("", "").equals(requestInfo.getName())) {
                    return null;
                }
                return super.representJavaBeanProperty(obj, requestInfo, obj2, filterChain);
            default:
                if (StringDecoder.decode("", "").equals(requestInfo.getName()) || StringDecoder.decode("", "").equals(requestInfo.getName())) {
                    return null;
                }
                // After two names are omitted, an empty string is passed on as null so it is
                // written as a YAML null.
                if ("".equals(obj2)) {
                    obj2 = null;
                }
                return super.representJavaBeanProperty(obj, requestInfo, obj2, filterChain);
        }
    }
}
