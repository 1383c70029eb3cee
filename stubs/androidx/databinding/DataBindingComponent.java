// Stand-in for the interface that data binding generates at an app's build (it ships in no
// library): the app binds no layouts, so it declares no adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
