/*
 * Builds a vertical form at runtime from a list of HintType entries, then reads or marks that form
 * through the same list. setUpFormType turns each entry into a PTFormEditText or a
 * DropdownFormView and tags the view with the entry's hint. setError and getValues find those
 * views again with findViewWithTag. Both methods must be given the list that built the form,
 * because each lookup casts the found view to the type its entry names.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dormenix.paytimenepal.FormFragment
import com.dormenix.paytimenepal.utils.Validators
import java.util.regex.Pattern

/**
 * These type codes are matched against HintType.type; an entry with any other code adds no view
 * and is skipped when reading the form.
 */
private const val EDITTEXT : Int = 0

private const val EDITTEXTMOBILE: Int = 1

private const val EDITTEXTNUMBER: Int = 2

private const val DROPDOWN : Int = 3

class FormLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Every constructor routes here, so the fields always stack vertically however the layout is
     * created or inflated.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        orientation = VERTICAL
    }


    /**
     * Each field holds only the most recently created view of its kind; earlier views are reached
     * by tag instead.
     */
    private lateinit var formInput: PTFormEditText
    private lateinit var dropDownInput: DropdownFormView

    fun setUpFormType(hintList: ArrayList<FormFragment.HintType>) {
        // Clearing first lets a new list rebuild the form without the old fields remaining.
        removeAllViews()
        for (index in 0 until hintList.size) {

            when (hintList[index].type) {
                EDITTEXT -> {

                    formInput = PTFormEditText(context)
                    formInput.setUpHint(hintList[index].hint)
                    formInput.tag = hintList[index].hint
                    addView(formInput)
                }
                EDITTEXTNUMBER -> {
                    formInput = PTFormEditText(context)
                    formInput.setUpHint(hintList[index].hint)
                    formInput.tag = hintList[index].hint
                    formInput.setInputType(formInput.INPUT_TYPE_NUMBER)
                    addView(formInput)

                }
                EDITTEXTMOBILE -> {
                    formInput = PTFormEditText(context)
                    formInput.setUpHint(hintList[index].hint)
                    formInput.tag = hintList[index].hint
                    // Mobile fields are numeric and capped at 10 characters; getValues also checks
                    // them with Validators.isValidPhone.
                    formInput.setInputType(formInput.INPUT_TYPE_NUMBER)
                    formInput.setMaxLength(10)
                    addView(formInput)
                }
                DROPDOWN -> {

                    dropDownInput = DropdownFormView(context)
                    dropDownInput.setHint(hintList[index].hint)
                    dropDownInput.tag = hintList[index].hint
                    dropDownInput.setDropDownData(hintList[index].dropDownValue)
                    addView(dropDownInput)
                    // A non-empty dependentHint names another dropdown that must be chosen first;
                    // it has to appear earlier in the list, because findViewWithTag only sees
                    // views already added, and casting a missing view throws.
                    val isDependent: Boolean = hintList[index].dependentHint.isNotEmpty()
                    if (isDependent) {
                        val dependentDropDown: DropdownFormView = findViewWithTag(hintList[index].dependentHint) as DropdownFormView
                        // This finds the dropdown added just above by its own tag; if two entries
                        // share a hint, the first tagged view is returned.
                        val currentDropDown = findViewWithTag(hintList[index].hint) as DropdownFormView
                        dependentDropDown.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener {
                            override fun onItemSelected(value: DropdownFormView.NameValue) {
                            }
                        })
                        // Clicking this dropdown while the parent's selected Name is empty puts
                        // the error on the parent, not on this dropdown.
                        currentDropDown.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (dependentDropDown.selectedItem.Name.isEmpty()) {
                                    dependentDropDown.setDropDownError("Please select this first")
                                }
                            }
                        })
                    }
                }

            }
        }
    }

    /**
     * Shows errorMessage on the edit text whose entry has this hint; dropdown entries with that
     * hint get nothing, and duplicate hints all reach the first tagged view.
     */
    fun setError(hintList: ArrayList<FormFragment.HintType>, errorMessage: String, hint: String) {
        for (index in 0 until hintList.size) {
            if (hintList[index].hint == hint) {
                when (hintList[index].type) {
                    EDITTEXT, EDITTEXTNUMBER, EDITTEXTMOBILE -> {
                        val currentEditText = findViewWithTag<View>(hintList[index].hint) as PTFormEditText
                        currentEditText.setErrorText(errorMessage)


                    }


                }
            }
        }
    }

    /**
     * Checks fields in list order and stops at the first failure, marking that field and returning
     * an empty map, so an empty result means invalid or an empty list. For example, if Name is
     * blank, Name shows "Required" and later fields go unchecked. On success the map links each
     * hint to its text, or to a dropdown's selected Value.
     */
    fun getValues(hintList: ArrayList<FormFragment.HintType>): HashMap<String, String> {
        val formValues: HashMap<String, String> = HashMap<String, String>()
        for (index in 0 until hintList.size) {
            when (hintList[index].type) {
                EDITTEXT, EDITTEXTNUMBER, EDITTEXTMOBILE -> {
                    val currentEditText = findViewWithTag<View>(hintList[index].hint) as PTFormEditText
                    val currentHint = hintList[index].hint
                    val value = currentEditText.getInputText()
                    if (value.isEmpty()) {
                        currentEditText.setErrorText("Required")
                        return HashMap<String, String>()
                    } else {
                        when (hintList[index].type) {
                            EDITTEXTMOBILE -> {
                                if (!Validators.isValidPhone(value)) {
                                    currentEditText.setErrorText("Invalid Format")
                                    return HashMap<String, String>()
                                } else {
                                    formValues[currentHint] = value
                                }
                            }
                            EDITTEXT, EDITTEXTNUMBER -> {
                                // An empty regex accepts any non-empty text.
                                val isRegex: Boolean = hintList[index].regex.isNotEmpty()
                                if (isRegex) {
                                    // matches() needs the whole text to fit, ignoring case:
                                    // "[a-z]+" accepts "Kathmandu" but rejects "Kath mandu".
                                    val pattern = Pattern.compile(hintList[index].regex, Pattern.CASE_INSENSITIVE)
                                    val matcher = pattern.matcher(value)
                                    if (!matcher.matches()) {
                                        currentEditText.setErrorText("Invalid Format")
                                        return HashMap<String, String>()
                                    } else {
                                        formValues[currentHint] = value
                                    }

                                } else {
                                    formValues[currentHint] = value
                                }
                            }
                            else -> {
                                formValues[currentHint] = value
                            }
                        }
                    }
                }


                DROPDOWN -> {
                    val currentDropDown = findViewWithTag<View>(hintList[index].hint) as DropdownFormView
                    val currentHint = hintList[index].hint
                    // The item's Value is stored, not its Name; an empty Value counts as no
                    // selection.
                    val value = currentDropDown.getSelectedItem().Value
                    if (value.isEmpty()) {
                        currentDropDown.setDropDownError("Required")
                        return HashMap<String, String>()
                    } else {
                        formValues[currentHint] = value
                        // Only after a dropdown passes does this listener go on, so its later
                        // selections reset its error message.
                        currentDropDown.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener {
                            override fun onItemSelected(value: DropdownFormView.NameValue) {
                                currentDropDown.setDropDownError("")
                            }
                        })
                    }
                }
            }
        }

        return formValues
    }



}
