/*
 * Empty package-private interface that InitializeFragment implements and InitializePresenter
 * accepts as its view.
 */
package camera.blocker.initialize;

interface InitializeView {

}
