package androidx.databinding;

/**
 * What the data binding compiler generates for the app: the app has no binding adapters of its own,
 * so the component declares no getters.
 */
public interface DataBindingComponent {
}
