package androidx.databinding;

/**
 * 数据绑定编译器为应用生成的组件接口（应用没有自定义 BindingAdapter，所以是空的）。
 */
public interface DataBindingComponent {
}
