/*
 * Builds request-signing headers from seven positional command-line arguments and prints each one
 * as a "name: value" line.
 */
import java.util.Map;

import com.velnelor.apigee.gateway.SignatureGenerator;

public class SignRequest {

    // Args: path method keyId host merchantId secret payload
    public static void main(String[] args) throws Exception {
        // Fewer than seven arguments throws ArrayIndexOutOfBoundsException.
        Map<String, String> headers = SignatureGenerator.getHttpSignature(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            System.out.println(header.getKey() + ": " + header.getValue());
        }
    }
}
