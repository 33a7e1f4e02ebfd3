package find.my.cellphone.presentation.ui.contacts

import androidx.lifecycle.Observer
import app.data.Resource

/**
 * Hands the result of deleting a friend (code 2) or cancelling a request (code 3) to the contacts
 * screen.
 */
class ContactsObserver(private val fragment: ContactsFragment, val code: Int) : Observer<Resource<*>> {
	override fun onChanged(value: Resource<*>) {
		fragment.onAddOrRemoveFriend(value)
	}
}
