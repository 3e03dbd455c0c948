/*
 * Registers the app module's generated binding mapper, so data binding resolves this app's layouts
 * through the merged mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new edu.ellavo.studentmobile.DataBinderMapperImpl());
    }
}
