/*
 * Stand-in for the IntlPhoneInput view (net.rimoto.intlphoneinput), which no registry serves
 * here: a phone number field checked and formatted with libphonenumber. A number without a
 * leading + is read in the device's country.
 */
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class IntlPhoneInput extends AppCompatEditText {

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setNumber(String number) {
        setText(number);
    }

    /**
     * The number in E.164 form, such as +33612345678, or null when it cannot be read.
     */
    public String getNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null
                : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            // This always uses the device's country, whereas the library's view uses the country
            // chosen in its own picker.
            return PhoneNumberUtil.getInstance().parse(String.valueOf(getText()), Locale.getDefault().getCountry());
        } catch (NumberParseException e) {
            return null;
        }
    }
}
